/*
 * Runnable that removes dialog 3 from the Audio162564 screen and shows a long toast saying the
 * track info could not be obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162564TrackErrorRunnable
 implements Runnable
{	
	final Audio162564 audio;
	
	Audio162564TrackErrorRunnable(Audio162564 audio)
	{
		super();
		this.audio = audio;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
			.show();
	}
}
