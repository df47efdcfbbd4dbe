/*
 * Lookup-failure callback: dismisses dialog 3 and shows a long toast; trackInfoShown and the track
 * fields stay unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162627TrackErrorRunnable implements Runnable {

	final Audio162627 activity;

	Audio162627TrackErrorRunnable(Audio162627 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
