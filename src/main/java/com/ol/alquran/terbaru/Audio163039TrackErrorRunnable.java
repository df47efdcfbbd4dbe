/*
 * Removes dialog 3 from its Audio163039 and shows a long toast with the unable_to_get_track_info
 * string, passing the owner as the Context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163039TrackErrorRunnable
  implements Runnable
{
  final Audio163039 audio;

  Audio163039TrackErrorRunnable(Audio163039 audio)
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
