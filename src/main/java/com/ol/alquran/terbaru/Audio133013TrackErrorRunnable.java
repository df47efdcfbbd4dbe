/*
 * Error callback for Audio133013 results: it shows a long toast and leaves the info fields,
 * infoReady and statusMessage unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio133013TrackErrorRunnable implements Runnable {
    final Audio133013 activity;

    Audio133013TrackErrorRunnable(final Audio133013 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Dialog 3 is closed first.
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
