package com.ol.alquran.terbaru;

/**
 * Prepares an item for playback without extra track info.
 */
final class Audio162608NoTrackInfoRunnable
		implements Runnable
{
	final Audio162608 audio;

	/**
	 * item load result pertains to
	 */
	final AudioItem item;

	Audio162608NoTrackInfoRunnable(final Audio162608 audio_, final AudioItem item_)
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
		Audio162608.resetTrackFields(audio);
		// reset media player
		Audio162608.clearPlayback(audio);

		// set fields
		audio.title = item.title;
		audio.artist = "";
		audio.album = "";
		audio.genre = "";
		audio.comment = "";
		audio.url = item.path;

		Audio162608.updateTrackDisplay(audio);

		audio.ready = true;
		audio.showDialog(2);
	}
}
