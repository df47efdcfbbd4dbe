/*
 * Moves a track info result for one AudioItem into Audio163063: it closes dialog 3, calls
 * clearTrackInfo, fills title and location from the item, runs updateTrackInfo, sets
 * trackInfoShown, calls refreshTrackViews and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163063TrackInfoListener implements TrackInfoListener
{
	final Audio163063 activity;
	final AudioItem item;
	Audio163063TrackInfoListener(final Audio163063 audio, final AudioItem item)
	{
		super();
		activity = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo)
	{
		activity.removeDialog(3);
		Audio163063.clearTrackInfo(activity);
		activity.infoTitle = item.title;

		// A null result gives empty artist, album and genre, so dialog 2 still opens.
		if(trackInfo != null)
		{
			activity.infoArtist = trackInfo.artist;
			activity.infoAlbum = trackInfo.album;
			activity.infoGenre = trackInfo.genre;
		}
		else
		{
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoGenre = "";
		}
		
		activity.infoComment = "";
		activity.infoLocation = item.path;

		Audio163063.updateTrackInfo(activity);

		activity.trackInfoShown = true;

		Audio163063.refreshTrackViews(activity);
		activity.showDialog(2);
	}
}
