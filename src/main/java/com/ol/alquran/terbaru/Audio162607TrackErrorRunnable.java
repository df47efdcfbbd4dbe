/*
 * Removes dialog 3 from the activity, dropping its cached instance, and then raises a long toast
 * with the unable_to_get_track_info string.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

/**
 * Reports that track info could not be loaded.
 */
final class Audio162607TrackErrorRunnable
	implements Runnable
{
	final Audio162607 audio;

	Audio162607TrackErrorRunnable(final Audio162607 audio_)
	{
		super();
		audio = audio_;
	}

	@Override
	public void run()
	{
		audio.removeDialog(3);
		Toast
			.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
			.show();
	}
}
