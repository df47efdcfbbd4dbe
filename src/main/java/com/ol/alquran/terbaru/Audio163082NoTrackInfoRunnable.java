package com.ol.alquran.terbaru;

/**
 * Same outcome as Audio163082TrackInfoListener with no track info: only title and location are filled, and the
 * rest are empty.
 */
final class Audio163082NoTrackInfoRunnable implements Runnable
{
	final Audio163082 audio;
	final AudioItem item;

	Audio163082NoTrackInfoRunnable(Audio163082 audio, AudioItem item)
	{
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);
		Audio163082.clearTrackInfo(audio);
		Audio163082.refreshTrackViews(audio);
		audio.infoTitle = item.title;
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoGenre = "";
		audio.infoComment = "";
		audio.infoLocation = item.path;
		Audio163082.updateTrackInfo(audio);
		audio.trackInfoShown = true;
		audio.showDialog(2);
	}
}
