/*
 * Error handler built for each result by Audio162566.handleTrackResult; it shows a long toast
 * using the activity as its context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162566TrackErrorRunnable
implements Runnable {
    final Audio162566 audio;

    Audio162566TrackErrorRunnable(Audio162566 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // Closes dialog 3.
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
