/*
 * Failure callback that drops dialog 3 and shows a long toast; it changes no info field and leaves
 * showTrackInfo as it was.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163054TrackErrorRunnable
  implements Runnable
{
  final Audio163054 audio;

  Audio163054TrackErrorRunnable(Audio163054 activity)
  {
    audio = activity;
  }
  
  @Override
  public final void run()
  {
    audio.removeDialog(3);
    // Dialog 3 is removed first.
    Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
