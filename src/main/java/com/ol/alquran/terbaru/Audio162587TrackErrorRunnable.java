/*
 * Removes dialog 3 from Audio162587 and then shows a long toast of the unable_to_get_track_info
 * string, with the activity as context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162587TrackErrorRunnable implements Runnable {
    final Audio162587 audio;

    Audio162587TrackErrorRunnable(Audio162587 audio) {
		this.audio = audio;
	}

	public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
