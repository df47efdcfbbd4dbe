package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162604$19 implements Runnable {
	final  Audio162604                              audio;

	Audio162604$19(Audio162604 audio1) {
		this.audio = audio1;
	}

	@Override public final void run() {
		audio.removeDialog(3);
		// Duration 1 equals Toast.LENGTH_LONG, so the message stays longer on screen.
		Toast.makeText(audio, R.string.unable_to_get_track_info,
					   1).show();
	}
}
