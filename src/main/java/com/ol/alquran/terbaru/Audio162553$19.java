package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162553$19 implements Runnable {

	final Audio162553 this$0;

	Audio162553$19(Audio162553 playlistactivity) {
		this$0 = playlistactivity;
	}

	@Override
	public final void run() {
		this$0
				.removeDialog(3);

		// Closes dialog 3 and shows a long toast instead of the track details.
		Toast.makeText(this$0, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
