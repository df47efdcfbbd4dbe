/*
 * Error callback for Audio133004 results: it shows a long toast and leaves the info fields,
 * infoReady and lookupError unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio133004TrackErrorRunnable
  implements Runnable
{
  final Audio133004 audio;

  Audio133004TrackErrorRunnable(Audio133004 audio133004)
  {
    this.audio = audio133004;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    // Removes dialog 3 first.
    Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
