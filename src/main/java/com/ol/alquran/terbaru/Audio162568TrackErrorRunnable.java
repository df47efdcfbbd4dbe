/*
 * Error handler that Audio162568.handleTrackResult creates for each result; it shows a long toast
 * with the activity as its context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162568TrackErrorRunnable
implements Runnable {
    final Audio162568 audio;

    Audio162568TrackErrorRunnable(Audio162568 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // Closes dialog 3.
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
