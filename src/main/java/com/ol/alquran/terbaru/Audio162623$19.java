package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162623$19
  implements Runnable
{
  final Audio162623 this$0;

  Audio162623$19(Audio162623 audio)
  {
    this$0 = audio;
  }

  @Override
  public final void run()
  {
    this$0.removeDialog(3);
    // Dialog 2 is not shown on this path.
    Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
