package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163054$19
  implements Runnable
{
  final Audio163054 this$0;

  Audio163054$19(Audio163054 activity)
  {
    this$0 = activity;
  }
  
  @Override
  public final void run()
  {
    this$0.removeDialog(3);
    // Dialog 3 is removed first.
    Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
