/*
 * Removes dialog 3 from Audio162597 and then shows a long toast of the unable_to_get_track_info
 * string, with the activity as context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162597TrackErrorRunnable implements Runnable
{
	final Audio162597   audio;

	Audio162597TrackErrorRunnable(Audio162597 ctx)
	{
		audio = ctx;
	}

	@Override
	public final void run ()
	{
		audio.removeDialog (3); // Dismisses the progress dialog
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
