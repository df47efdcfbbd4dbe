package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163073$19 implements Runnable
{
  final Audio163073 this$0;

  Audio163073$19(final Audio163073 this$0)
  {
    this.this$0 = this$0;

  }

  @Override
  public final void run()
  {
    // Dialog 3 is removed before the toast appears.
    this.this$0.removeDialog(3);
    Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
