package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162604TrackErrorRunnable implements Runnable {
	final  Audio162604                              audio;

	Audio162604TrackErrorRunnable(Audio162604 audio1) {
		this.audio = audio1;
	}

	@Override public final void run() {
		audio.removeDialog(3);
		// The long duration keeps the message on screen longer.
		Toast.makeText(audio, R.string.unable_to_get_track_info,
					   Toast.LENGTH_LONG).show();
	}
}
