/*
 * Removes dialog 3 from Audio163037, then shows the unable_to_get_track_info string as a long
 * toast, so run() must be called on a thread with a Looper.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163037TrackErrorRunnable implements Runnable {
    final Audio163037 audio;

    Audio163037TrackErrorRunnable( Audio163037 audio163037) {
		this.audio = audio163037;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
