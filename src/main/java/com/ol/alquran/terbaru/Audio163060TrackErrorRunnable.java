/*
 * Removes dialog 3 from Audio163060 and shows a long toast with unable_to_get_track_info; no track
 * fields or flags are changed.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163060TrackErrorRunnable implements Runnable {
    final Audio163060 activity;

    Audio163060TrackErrorRunnable(Audio163060 inActivity)
    {
        activity = inActivity;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
