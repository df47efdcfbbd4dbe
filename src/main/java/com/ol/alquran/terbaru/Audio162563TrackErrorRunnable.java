/*
 * Failure callback for a track lookup: the track fields and trackInfoReady are not touched, and
 * dialog 2 is never shown from here.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

/**
 * Dismisses dialog 3 and shows a long toast.
 */
final class Audio162563TrackErrorRunnable implements Runnable {
    final Audio162563 audio;

    Audio162563TrackErrorRunnable(Audio162563 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
