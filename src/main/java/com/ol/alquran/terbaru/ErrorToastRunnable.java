package com.ol.alquran.terbaru;

import android.widget.Toast;

/**
 * Toast.makeText needs a thread with a Looper, so this must run on one, such as the UI thread.
 */
final class ErrorToastRunnable implements Runnable {
    final Audio163088 owner;

    ErrorToastRunnable(final Audio163088 activity) {
        owner = activity;
    }

    @Override
    public final void run() {
        // Close the progress dialog, then tell the user the lookup failed.
        owner.removeDialog(3);

        Toast.makeText(owner, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
