/*
 * Runnable that removes dialog 3 from the Audio162571 screen and shows a long toast saying the
 * track info could not be obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162571TrackErrorRunnable implements Runnable {
	final Audio162571 audio;
	
	Audio162571TrackErrorRunnable(final Audio162571 audio) { this.audio = audio; }

	@Override
	public final void run()
	{
		this.audio.removeDialog(3);
		Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
