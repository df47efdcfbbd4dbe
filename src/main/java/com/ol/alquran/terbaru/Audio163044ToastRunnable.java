package com.ol.alquran.terbaru;

import android.widget.Toast;

/**
 * Runnable that removes the pending dialog and shows a toast saying the track info couldn't be fetched.
 */
final class Audio163044ToastRunnable implements Runnable {

	final Audio163044	owner;

	Audio163044ToastRunnable(final Audio163044 mAudio163044) {
		owner = mAudio163044;
	}

	@Override
	public void run() {
		// Dialog 3 is removed first so it is not left showing under the toast.
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
