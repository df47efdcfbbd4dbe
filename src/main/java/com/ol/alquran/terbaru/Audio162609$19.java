package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162609$19 implements Runnable
{
  final  Audio162609 owner;

  Audio162609$19(Audio162609 audio)
  {
    owner = audio;
  }

  @Override
  public final void run()
  {
    owner.removeDialog(3);
    // Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
  }
}
