/*
 * Closes dialog 3 on Audio163071, then shows the unable_to_get_track_info string as a long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163071TrackErrorRunnable implements Runnable {
	
	final Audio163071 audio;
	
	Audio163071TrackErrorRunnable(Audio163071 audio163071) {
		audio = audio163071;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
