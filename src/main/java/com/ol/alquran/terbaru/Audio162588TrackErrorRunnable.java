/*
 * Removes dialog 3 from Audio162588 and then shows a long toast of the unable_to_get_track_info
 * string, with the activity as context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162588TrackErrorRunnable implements Runnable {
	final Audio162588 outer;

	Audio162588TrackErrorRunnable(Audio162588 activity) {
		this.outer = activity;
	}

	@Override
	public final void run() {
		this.outer.removeDialog(3);
		Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
