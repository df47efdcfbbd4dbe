/*
 * Applies a finished track-info lookup to Audio163047. The item title goes to infoName and its
 * path to infoFileName. The TrackInfo title, artist and album fill the matching info fields, and
 * infoComment is always blank. It then calls updateTrackInfo, sets showingTrackInfo, refreshes the
 * views and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163047TrackInfoListener
	implements TrackInfoListener
{

	final Audio163047 audio;
	final AudioItem audioItem;

	Audio163047TrackInfoListener(Audio163047 audio, AudioItem audioitem)
	{
		super();
		this.audio = audio;
		audioItem = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		audio.removeDialog(3);
		Audio163047.clearTrackInfo(audio);
		audio.infoName = audioItem.title;
		// A null TrackInfo leaves title, artist and album blank instead of stopping before the
		// dialog.
		if(trackInfo != null)
		{
			audio.infoTitle = trackInfo.title;
			audio.infoArtist = trackInfo.artist;
			audio.infoAlbum = trackInfo.album;
		} else
		{
			audio.infoTitle = "";
			audio.infoArtist = "";
			audio.infoAlbum = "";
		}
		audio.infoComment = "";
		audio.infoFileName = audioItem.path;
		Audio163047.updateTrackInfo(audio);
		audio.showingTrackInfo = true;
		Audio163047.refreshTrackViews(audio);
		audio.showDialog(2);
	}

}
