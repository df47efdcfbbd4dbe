/*
 * Error callback for Audio163051 that closes dialog 3 and shows a long toast, leaving every
 * trackInfo field and trackInfoLoaded unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163051TrackErrorRunnable implements Runnable {
	final Audio163051 outer;
	
	Audio163051TrackErrorRunnable(Audio163051 audio163051) {
		super();
		outer = audio163051;
		
	}
	@Override
	public final void run() {
		outer.removeDialog(3);
		// No dialog replaces dialog 3 here.
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
