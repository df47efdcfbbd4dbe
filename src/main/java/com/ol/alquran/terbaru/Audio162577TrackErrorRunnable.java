/*
 * Removes dialog 3 from Audio162577 and then shows a long toast of the unable_to_get_track_info
 * string, with the activity as the toast's context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162577TrackErrorRunnable implements Runnable {
    final Audio162577 audio;

    Audio162577TrackErrorRunnable(Audio162577 audio1622577) {
        this.audio = audio1622577;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
