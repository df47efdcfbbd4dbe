/*
 * Error callback for Audio133010 results: it removes dialog 3 and shows a long toast, and the info
 * fields and infoDialogRequested stay as they were.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio133010TrackErrorRunnable
  implements Runnable
{
  final Audio133010 activity;

  Audio133010TrackErrorRunnable(Audio133010 activity)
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
