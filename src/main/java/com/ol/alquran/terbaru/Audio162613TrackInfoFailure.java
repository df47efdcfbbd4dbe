package com.ol.alquran.terbaru;

import android.widget.Toast;

/**
 * This only closes the dialog and shows a toast. The track fields and trackInfoLoaded stay
 * unchanged.
 */
final class Audio162613TrackInfoFailure implements Runnable {
	private final Audio162613 owner;
	Audio162613TrackInfoFailure(final Audio162613 owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		// progress dialog shown while the track info is fetched
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
