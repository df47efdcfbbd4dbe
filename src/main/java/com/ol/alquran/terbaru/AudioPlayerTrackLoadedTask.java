/*
 * Runnable that marks a track ready on an Audio162614 instance without extra info: it removes
 * dialog 3, refreshes the views, takes the title and description from the item, blanks the other
 * fields, and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class AudioPlayerTrackLoadedTask
	implements
		Runnable
{
	Audio162614 audio;
	AudioItem item = null;
	
	AudioPlayerTrackLoadedTask(Audio162614 audio,
				AudioItem item)
	{
		this.item = item;
		this.audio = audio;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);
		Audio162614.onTrackReady(audio);
		
		Audio162614.refreshTrackViews(audio);
		
		
		audio.trackTitle = item.title;
		audio.trackPrimaryInfo = "";
		audio.trackSecondaryInfo = "";
		audio.trackExtraInfo = "";
		audio.trackNotes = "";
		audio.trackDescription = item.description;
		Audio162614.updateTrackInfo(audio);
		
		audio.trackInfoReady = true;
		audio.showDialog(2);
	}
}
