/*
 * Turns a track-info result for one AudioItem into the Audio162564 track fields, storing the
 * result's genre in trackDescription. After updateTrackViews it sets trackInfoLoaded, calls
 * notifyDataChanged and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162564TrackInfoListener
 implements TrackInfoListener
{
	final Audio162564 audio;
	final AudioItem item;
	
	Audio162564TrackInfoListener(Audio162564 audio, AudioItem item)
	{
		super();
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo data)
	{
		audio.removeDialog(3);
		
		Audio162564.resetTrackFields(audio);
		
		audio.trackFile = item.path;
		// Null data gives empty artist, album and description. Path and title still come from the
		// item.
		if (data != null)
		{
			audio.trackArtist = data.artist;
			audio.trackAlbum = data.album;
			audio.trackDescription = data.genre;
		}
		else
		{
			audio.trackArtist = "";
			audio.trackAlbum = "";
			audio.trackDescription = "";
		}
		audio.trackNotes = "";

		audio.trackTitle = item.title;
		Audio162564.updateTrackViews(audio);
		
		audio.trackInfoLoaded = true;
		
		Audio162564.notifyDataChanged(audio);
		
		audio.showDialog(2);
		
	}
}
