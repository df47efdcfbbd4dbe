/*
 * Closes dialog 3 on Audio163068, then shows the unable_to_get_track_info string as a long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163068TrackErrorRunnable implements Runnable {
	final Audio163068 audio;
	Audio163068TrackErrorRunnable ( final Audio163068 soundFragment ) {
		audio = soundFragment;
	}
	@Override
	public void run() {
		audio.removeDialog(3);
		Toast.makeText(audio,R.string.unable_to_get_track_info,Toast.LENGTH_LONG).show();
	}
}
