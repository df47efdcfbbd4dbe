/*
 * Removes dialog 3 from Audio162621, then shows the unable_to_get_track_info string as a long
 * toast, so run() must be called on a thread with a Looper.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162621TrackErrorRunnable
  implements Runnable
{
  final Audio162621 audio;

  Audio162621TrackErrorRunnable(Audio162621 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
