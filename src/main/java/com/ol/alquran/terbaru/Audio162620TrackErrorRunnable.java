/*
 * Removes dialog 3 from Audio162620, then shows the unable_to_get_track_info string as a long
 * toast, so run() must be called on a thread with a Looper.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162620TrackErrorRunnable implements Runnable {
    final Audio162620 outer;

    Audio162620TrackErrorRunnable(Audio162620 audio) {
        outer = audio;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
