/*
 * Removes dialog 3 and shows a long toast that track info could not be obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162617TrackErrorRunnable implements Runnable {
	
	final Audio162617 outer;

	Audio162617TrackErrorRunnable(Audio162617 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(
				outer,
				R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG)
				.show();
	}
}
