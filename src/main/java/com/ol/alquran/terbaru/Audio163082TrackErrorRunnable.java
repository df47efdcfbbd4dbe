/*
 * Error callback for an Audio163082 track-info request: it removes dialog 3, then shows a long
 * toast saying the track info could not be got.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163082TrackErrorRunnable implements Runnable
{
	final Audio163082 audio;

	Audio163082TrackErrorRunnable(Audio163082 audio)
	{
		this.audio = audio;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);
		// Dialog 3 is removed first.
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
