/*
 * Shows Audio162597's track info for an AudioItem that has no fetched details. The title and URL
 * come from the item, artist, album, genre and playlist are emptied, and the views refresh before
 * those fields change.
 */
package com.ol.alquran.terbaru;

final class Audio162597NoTrackInfoRunnable implements Runnable
{
	final Audio162597   audio;
	final AudioItem item;

	Audio162597NoTrackInfoRunnable(Audio162597 ctx, AudioItem item)
	{
		audio = ctx;
		this.item = item;

	}

	@Override
	public final void run ()
	{
		// Dismisses the progress dialog (id 3)
		audio.removeDialog(3);

		Audio162597.clearTrackInfo(audio);
		Audio162597.refreshTrackViews(audio);

		audio.infoTitle = item.title;
		audio.infoArtist = "";
		audio.infoAlbum    = "";
		audio.infoGenre   = "";
		audio.infoPlaylist = "";
		audio.infoUrl = item.path;

		Audio162597.updateTrackInfo(audio);
		audio.showingTrackInfo  = true;

		// Shows the track info dialog (id 2)
		audio.showDialog(2);
	}
}
