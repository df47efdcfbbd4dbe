/*
 * Runs when no playlist is found: it removes dialog 3 from the activity and shows a long toast
 * saying track info is unavailable.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio133017OnNoPlaylistFoundRunnable implements
        Runnable {

    private final Audio133017 activity;

    Audio133017OnNoPlaylistFoundRunnable(Audio133017 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

}
