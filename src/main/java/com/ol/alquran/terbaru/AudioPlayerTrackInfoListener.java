/*
 * Fills an Audio162614 instance's track fields when track info arrives for one AudioItem: title
 * and description from the item, and artist, album and genre from the TrackInfo. The views are
 * then refreshed and dialog 2 is shown.
 */
package com.ol.alquran.terbaru;

final class AudioPlayerTrackInfoListener
	implements
		TrackInfoListener
{
	Audio162614 audio;
	private AudioItem item = null;
	
	AudioPlayerTrackInfoListener(Audio162614 audio,
				AudioItem item)
	{
		this.item = item;
		this.audio = audio;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		audio.removeDialog(3);
		Audio162614.onTrackReady(audio);
		
		audio.trackTitle = item.title;
		
		if (trackInfo != null)
		{
			audio.trackPrimaryInfo = trackInfo.artist;
			audio.trackSecondaryInfo = trackInfo.album;
			audio.trackExtraInfo = trackInfo.genre;
		}
		else
		{
			audio.trackPrimaryInfo = "";
			audio.trackSecondaryInfo = "";
			audio.trackExtraInfo = "";
		}
		
		audio.trackNotes = "";
		audio.trackDescription = item.description;
		Audio162614.updateTrackInfo(audio);
		
		audio.trackInfoReady = true;
				
		Audio162614.refreshTrackViews(audio);
		audio.showDialog(2);
	}
}
