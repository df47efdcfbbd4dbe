/*
 * Swaps dialog 3 for a long toast when track info cannot be had, and leaves every dialog field
 * unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163076TrackErrorRunnable
  implements Runnable
{
  final Audio163076 activity;

  Audio163076TrackErrorRunnable(Audio163076 activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
