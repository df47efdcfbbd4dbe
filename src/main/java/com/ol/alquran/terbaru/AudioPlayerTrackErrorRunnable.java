/*
 * Removes dialog 3 from the owner and shows a long toast with the unable_to_get_track_info string.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class AudioPlayerTrackErrorRunnable implements Runnable {
	final Audio163052 owner;
	AudioPlayerTrackErrorRunnable(Audio163052 owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
