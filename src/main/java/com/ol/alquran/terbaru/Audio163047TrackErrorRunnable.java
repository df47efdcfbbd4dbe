/*
 * Error path for Audio163047: closes dialog 3 and shows a long toast, leaving every track field
 * unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163047TrackErrorRunnable
	implements Runnable
{
	final Audio163047 audio;

	Audio163047TrackErrorRunnable(Audio163047 audio)
	{
		super();
		this.audio = audio;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
