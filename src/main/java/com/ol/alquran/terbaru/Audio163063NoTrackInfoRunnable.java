package com.ol.alquran.terbaru;

/**
 * Shows dialog 2 like Audio163063TrackInfoListener does, but only title and location are filled in and every
 * other field is blanked.
 */
final class Audio163063NoTrackInfoRunnable implements Runnable
{
	final Audio163063 activity;
	final AudioItem item;
	Audio163063NoTrackInfoRunnable(final Audio163063 audio, final AudioItem item)
	{
		super();
		activity = audio;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Audio163063.clearTrackInfo(activity);
		Audio163063.refreshTrackViews(activity);
		activity.infoTitle = item.title;
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoGenre = "";
		activity.infoComment = "";
		activity.infoLocation = item.path;
		Audio163063.updateTrackInfo(activity);
		activity.trackInfoShown = true;
		activity.showDialog(2);
	}
}
