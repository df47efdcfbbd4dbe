/*
 * Removes dialog 3 from Audio163061 and shows a long toast with unable_to_get_track_info, changing
 * no other state.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163061TrackErrorRunnable implements Runnable
{
	final Audio163061  audio;
	
	Audio163061TrackErrorRunnable(final Audio163061  n) {
		this.audio = n;
	}
	
	@Override
	public final void run() {
		this.audio.removeDialog(3);
		Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
