package com.ol.alquran.terbaru;

/**
 * Receives track info for an item and prepares it for playback.
 */
final class Audio162608TrackInfoListener
		implements TrackInfoListener
{
	final Audio162608 audio;

	/**
	 * item load result pertains to
	 */
	final AudioItem item;

	Audio162608TrackInfoListener(final Audio162608 audio_, final AudioItem item_)
	{
		super();
		audio = audio_;
		item = item_;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		audio.removeDialog(3);

		// reset track fields
		Audio162608.resetTrackFields(audio);

		audio.title = item.title;

		// A null trackInfo still readies the item, with artist, album and genre set to empty
		// strings.
		if (trackInfo != null)
		{
			audio.artist = trackInfo.artist;
			audio.album = trackInfo.album;
			audio.genre = trackInfo.genre;
		}
		else
		{
			audio.artist = "";
			audio.album = "";
			audio.genre = "";
		}

		audio.comment = "";
		audio.url = item.path;

		// The display is refreshed only after every track field, url included, has been assigned.
		Audio162608.updateTrackDisplay(audio);

		// Track song changed. Set ready state to true.
		audio.ready = true;
		// reset media player
		Audio162608.clearPlayback(audio);
		audio.showDialog(2);
	}
}
