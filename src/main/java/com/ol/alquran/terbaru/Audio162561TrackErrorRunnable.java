/*
 * Failure callback for a track lookup: trackInfoReady and the track fields stay as they were, and
 * dialog 2 is not opened.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

/**
 * Dismisses dialog 3 and shows a long toast.
 */
final class Audio162561TrackErrorRunnable implements Runnable {
    final Audio162561 audio;

    Audio162561TrackErrorRunnable(Audio162561 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
