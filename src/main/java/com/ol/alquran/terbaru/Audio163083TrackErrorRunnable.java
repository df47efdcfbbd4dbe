/*
 * Runnable that closes dialog 3 and shows a long toast saying the track info could not be
 * obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163083TrackErrorRunnable implements Runnable {

	Audio163083TrackErrorRunnable(Audio163083 owner) {
		super();
		targ = owner;
	}

	@Override
	public final void run() {
		targ.removeDialog(3);
		Toast.makeText(targ, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	private final Audio163083 targ;
}
