/*
 * Closes dialog 3 on Audio163072, then shows the unable_to_get_track_info string as a long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163072TrackErrorRunnable implements Runnable {
	
	final Audio163072 audio;
	
	Audio163072TrackErrorRunnable(Audio163072 audio163072) {
		audio = audio163072;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
