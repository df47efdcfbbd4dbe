package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162541TrackErrorRunnable implements Runnable {

	final Audio162541 audio;

	Audio162541TrackErrorRunnable(Audio162541 audio) {
		this.audio = audio;
	}

	@Override
	public void run() {
		// close the dialog shown while the track info is fetched
		audio.removeDialog(3);
		// Only the toast is shown; track fields and trackInfoLoaded stay untouched.
		Toast.makeText(audio, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();

	}

}
