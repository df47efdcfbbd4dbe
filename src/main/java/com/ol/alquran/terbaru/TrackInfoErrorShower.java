/*
 * Runnable that removes dialog 3 from its owner and shows a long toast saying track info could not
 * be fetched.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class TrackInfoErrorShower implements Runnable {

	TrackInfoErrorShower(Audio162605 audio162605) {
		super();
		owner = audio162605;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	final Audio162605 owner;
}
