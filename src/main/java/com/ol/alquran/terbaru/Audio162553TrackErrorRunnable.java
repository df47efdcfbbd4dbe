/*
 * Runnable that removes dialog 3 from the Audio162553 screen and shows a long toast saying the
 * track info could not be fetched.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162553TrackErrorRunnable implements Runnable {

	final Audio162553 audio;

	Audio162553TrackErrorRunnable(Audio162553 playlistactivity) {
		audio = playlistactivity;
	}

	@Override
	public final void run() {
		audio
				.removeDialog(3);

		Toast.makeText(audio, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
