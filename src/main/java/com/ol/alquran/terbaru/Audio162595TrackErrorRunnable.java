/*
 * Runnable that reports a failed track-info lookup; it keeps only the activity, which both removes
 * dialog 3 and serves as the toast's context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162595TrackErrorRunnable implements Runnable {
    final Audio162595 audio;

    Audio162595TrackErrorRunnable(Audio162595 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        // Closes dialog 3 and shows a long toast.
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
