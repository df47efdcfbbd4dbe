/*
 * Handles a failed track result by removing dialog 3 and showing a long toast. The info fields and
 * infoAvailable are left unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162547TrackErrorRunnable implements Runnable
{
	final /* synthetic */ Audio162547 audio;

	Audio162547TrackErrorRunnable(final Audio162547 audio) {
		this.audio = audio;
	}

	@Override
	public void run() {
		this.audio.removeDialog(3);
		// Dialog 3 is removed first.
		Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
