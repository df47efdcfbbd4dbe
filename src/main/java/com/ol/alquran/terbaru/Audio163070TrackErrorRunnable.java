/*
 * Closes dialog 3 on Audio163070, then shows the unable_to_get_track_info string as a long toast
 * with Audio163070 as context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163070TrackErrorRunnable implements Runnable {

	final Audio163070 owner;
	
	Audio163070TrackErrorRunnable( Audio163070 owner ) {
		this.owner	= owner;
	}
	@Override
	public final void run() {
		// 3: loading dialog
		owner.removeDialog( 3 );
		Toast.makeText( owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show();
	}

}
