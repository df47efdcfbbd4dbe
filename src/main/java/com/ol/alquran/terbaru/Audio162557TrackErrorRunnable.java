package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162557TrackErrorRunnable
  implements Runnable
{
  final Audio162557 audio;

  Audio162557TrackErrorRunnable(Audio162557 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void run()
  {
    // Closes dialog 3. The long toast reports that no track info is available.
    this.audio.removeDialog(3);
    Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
