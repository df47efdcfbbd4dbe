/*
 * Error callback for Audio133008 results: it shows a long toast and leaves the info fields,
 * infoReady and lookupError unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio133008TrackErrorRunnable
  implements Runnable
{
  final Audio133008 audio;

  Audio133008TrackErrorRunnable(Audio133008 audio133008)
  {
    this.audio = audio133008;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    // Removes dialog 3 first.
    Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
