/*
 * Fallback for Audio163047 when no track info is used: it closes dialog 3, clears and refreshes
 * the views, takes name and file name from the item with the rest blank, then opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163047NoTrackInfoRunnable
	implements Runnable
{
	final Audio163047 audio;
	final AudioItem audioItem;

	Audio163047NoTrackInfoRunnable(Audio163047 audio, AudioItem audioitem)
	{
		super();
		this.audio = audio;
		audioItem = audioitem;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);
		Audio163047.clearTrackInfo(audio);
		// This runs before the fields are filled, unlike the listener version.
		Audio163047.refreshTrackViews(audio);
		audio.infoName = audioItem.title;
		audio.infoTitle = "";
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoComment = "";
		audio.infoFileName = audioItem.path;
		Audio163047.updateTrackInfo(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
