/*
 * Callback that clears the owner's track state and fills its info fields, then shows dialog 2.
 * Title and location come from the item, and artist, album and genre come from the info or are
 * empty strings when it is null.
 */
package com.ol.alquran.terbaru;

final class Audio163082TrackInfoListener implements TrackInfoListener
{
	final Audio163082 audio;
	final AudioItem item;

	Audio163082TrackInfoListener(Audio163082 audio, AudioItem item)
	{
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		audio.removeDialog(3);
		Audio163082.clearTrackInfo(audio);
		audio.infoTitle = item.title;
		if (trackInfo != null)
		{
			audio.infoArtist = trackInfo.artist;
			audio.infoAlbum = trackInfo.album;
			audio.infoGenre = trackInfo.genre;
		}
		else
		{
			audio.infoArtist = "";
			audio.infoAlbum = "";
			audio.infoGenre = "";
		}
		audio.infoComment = "";
		audio.infoLocation = item.path;
		Audio163082.updateTrackInfo(audio);
		audio.trackInfoShown = true;
		// Views refresh only after every field is assigned and the shown flag is set.
		Audio163082.refreshTrackViews(audio);
		audio.showDialog(2);
	}
}
