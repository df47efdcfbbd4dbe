/*
 * Fills Audio162597's info fields from a TrackInfo and one AudioItem, runs updateTrackInfo and
 * sets showingTrackInfo, and only then refreshes the views before dialog 2 opens.
 */
package com.ol.alquran.terbaru;

final class Audio162597TrackInfoListener implements TrackInfoListener
{
	final Audio162597   audio;
	final AudioItem item;

	Audio162597TrackInfoListener(Audio162597 audio, AudioItem item)
	{
		this.audio = audio;
		this.item  = item;
	}

	@Override
	public final void onTrackInfo (TrackInfo trackInfo)
	{
		// Dismisses the progress dialog (id 3)
		audio.removeDialog(3);

		Audio162597.clearTrackInfo(audio);

		audio.infoTitle = item.title;
		// Null trackInfo leaves artist, album and genre as empty strings; playlist is always
		// emptied and the URL is the item's path.
		if (trackInfo != null) {
			audio.infoArtist = trackInfo.artist;
			audio.infoAlbum    = trackInfo.album;
			audio.infoGenre   = trackInfo.genre;
		}
		else {
			audio.infoArtist = "";
			audio.infoAlbum    = "";
			audio.infoGenre   = "";
		}

		audio.infoPlaylist = "";
		audio.infoUrl = item.path;

		Audio162597.updateTrackInfo(audio);
		audio.showingTrackInfo  = true;
		Audio162597.refreshTrackViews(audio);

		// Shows the track info dialog (id 2)
		audio.showDialog(2);
	}
}
