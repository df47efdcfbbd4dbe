/*
 * Run to report a failed track lookup: removes dialog 3 from the Audio162616 instance and shows
 * unable_to_get_track_info as a long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class AudioPlayerAltTrackErrorTask
	implements
		Runnable
{
	Audio162616 audio;
	
	AudioPlayerAltTrackErrorTask(Audio162616 audio)
	{
		this.audio = audio;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
