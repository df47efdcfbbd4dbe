/*
 * Error callback for Audio163057 that closes dialog 3 and shows a long toast without touching the
 * track fields or trackInfoReady.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163057TrackErrorRunnable
  implements Runnable
{
  final Audio163057 activity;

  Audio163057TrackErrorRunnable(Audio163057 activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    // Dialog 3 is removed first.
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
