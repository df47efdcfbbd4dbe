/*
 * Shows the Audio162564 track details for an AudioItem without any looked-up info. It closes
 * dialog 3, resets the fields and calls notifyDataChanged. It then sets path and title from the
 * item, blanks artist, album, description and notes, calls updateTrackViews, sets trackInfoLoaded
 * and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162564NoTrackInfoRunnable
 implements Runnable
{	
	final Audio162564 audio;
	final AudioItem item;
	
	Audio162564NoTrackInfoRunnable(Audio162564 audio, AudioItem item)
	{
		super();
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);
		
		Audio162564.resetTrackFields(audio);
		Audio162564.notifyDataChanged(audio);
		
		audio.trackFile = item.path;
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackDescription = "";
		audio.trackNotes = "";
		audio.trackTitle = item.title;
		
		Audio162564.updateTrackViews(audio);
		
		audio.trackInfoLoaded = true;
		
		audio.showDialog(2);
	}
}
