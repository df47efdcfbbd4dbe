/*
 * Removes dialog 3 from Audio162539 and shows the unable_to_get_track_info string in a long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162539TrackErrorRunnable implements Runnable {
	final Audio162539 audio;
	
	Audio162539TrackErrorRunnable(Audio162539 audio) {
		super();
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		this.audio.removeDialog(3);
		Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
