/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the
 * Audio163038 itself as the Toast Context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163038TrackErrorRunnable implements Runnable {

	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	Audio163038TrackErrorRunnable(Audio163038 audio) {
		this.audio = audio;
	}

	final Audio163038 audio;
}
