/*
 * Removes dialog 3 from its Audio163042 and shows a long toast with the unable_to_get_track_info
 * string, with the owner as the Toast Context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163042TrackErrorRunnable implements Runnable {

    Audio163042TrackErrorRunnable(Audio163042 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }

    final Audio163042 audio;
}
