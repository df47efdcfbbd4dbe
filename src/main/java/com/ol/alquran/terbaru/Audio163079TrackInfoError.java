/*
 * Runnable that removes dialog 3 from the activity and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163079TrackInfoError implements Runnable {
    final Audio163079 activity;

    Audio163079TrackInfoError(Audio163079 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
