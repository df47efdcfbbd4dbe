/*
 * Error callback for Audio163073 that closes dialog 3 and shows a long toast saying the track info
 * could not be obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163073TrackErrorRunnable implements Runnable
{
  final Audio163073 audio;

  Audio163073TrackErrorRunnable(final Audio163073 audio)
  {
    this.audio = audio;

  }

  @Override
  public final void run()
  {
    // Dialog 3 is removed before the toast appears.
    this.audio.removeDialog(3);
    Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
