package com.ol.alquran.terbaru;

/**
 * Prepares an item for playback without extra track info.
 */
final class Audio162607NoTrackInfoRunnable
		implements Runnable
{
	final Audio162607 audio;

	/**
	 * item load result pertains to
	 */
	final AudioItem item;

	Audio162607NoTrackInfoRunnable(final Audio162607 audio_, final AudioItem item_)
	{
		super();
		audio = audio_;
		item = item_;
	}

	@Override
	public final void run()
	{
		// Unlike the track-info path, playback is cleared before the fields are set, and artist,
		// album and genre are never filled in.
		audio.removeDialog(3);

		// reset track fields
		Audio162607.resetTrackFields(audio);
		// reset media player
		Audio162607.clearPlayback(audio);

		// set fields
		audio.title = item.title;
		audio.artist = "";
		audio.album = "";
		audio.genre = "";
		audio.comment = "";
		audio.url = item.path;

		Audio162607.updateTrackDisplay(audio);

		audio.ready = true;
		audio.showDialog(2);
	}
}
