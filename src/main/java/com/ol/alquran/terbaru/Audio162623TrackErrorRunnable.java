/*
 * Error path for a track result: closes dialog 3 and shows a long toast, leaving the track fields
 * and loaded flag as they were.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162623TrackErrorRunnable
  implements Runnable
{
  final Audio162623 audio;

  Audio162623TrackErrorRunnable(Audio162623 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void run()
  {
    audio.removeDialog(3);
    // Dialog 2 is not shown on this path.
    Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
