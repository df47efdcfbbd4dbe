/*
 * Runnable that marks a track ready on an Audio162616 instance without extra info: it removes
 * dialog 3, refreshes the views, takes the title and description from the item, blanks the other
 * fields, and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class AudioPlayerAltTrackLoadedTask
	implements
		Runnable
{
	Audio162616 audio;
	AudioItem item = null;
	
	AudioPlayerAltTrackLoadedTask(Audio162616 audio,
				AudioItem item)
	{
		this.item = item;
		this.audio = audio;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);
		Audio162616.onTrackReady(audio);
		
		Audio162616.refreshTrackViews(audio);
		
		
		audio.trackTitle = item.title;
		audio.trackPrimaryInfo = "";
		audio.trackSecondaryInfo = "";
		audio.trackExtraInfo = "";
		audio.trackNotes = "";
		audio.trackDescription = item.description;
		Audio162616.updateTrackInfo(audio);
		
		audio.trackInfoReady = true;
		audio.showDialog(2);
	}
}
