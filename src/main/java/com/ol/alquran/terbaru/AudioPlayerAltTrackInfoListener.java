/*
 * Fills an Audio162616 instance's track fields when track info arrives for one AudioItem: title
 * and description from the item, and artist, album and genre from the TrackInfo. The views are
 * then refreshed and dialog 2 is shown.
 */
package com.ol.alquran.terbaru;

final class AudioPlayerAltTrackInfoListener
	implements
		TrackInfoListener
{
	Audio162616 audio;
	private AudioItem item = null;
	
	AudioPlayerAltTrackInfoListener(Audio162616 audio,
				AudioItem item)
	{
		this.item = item;
		this.audio = audio;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		audio.removeDialog(3);
		Audio162616.onTrackReady(audio);
		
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
		Audio162616.updateTrackInfo(audio);
		
		audio.trackInfoReady = true;
				
		Audio162616.refreshTrackViews(audio);
		audio.showDialog(2);
	}
}
