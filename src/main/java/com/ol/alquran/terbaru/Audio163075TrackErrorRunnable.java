/*
 * Runnable that closes dialog 3 and shows a long toast saying the track info could not be
 * obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163075TrackErrorRunnable
        implements Runnable {
    final Audio163075 audio;

    Audio163075TrackErrorRunnable(Audio163075 audio) {
        this.audio = audio;
    }

    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
