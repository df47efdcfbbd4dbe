/*
 * Shows dialog 2 for an item with no track info, taking only its title and path.
 */
package com.ol.alquran.terbaru;

final class Audio162550NoTrackInfoRunnable implements Runnable
{
	final /* synthetic */ Audio162550 audio;
	final /* synthetic */ AudioItem item;

	Audio162550NoTrackInfoRunnable(final Audio162550 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public void run() {
		this.audio.removeDialog(3);
		Audio162550.clearTrackInfo(this.audio);
		// This is called before the fields are filled, whereas the info listener calls it after
		// infoAvailable is set.
		Audio162550.refreshTrackViews(this.audio);
		this.audio.infoName = this.item.title;
		// Empty strings replace any values left over from the previous track.
		this.audio.infoTitle = "";
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoComment = "";
		this.audio.infoUrl = this.item.path;
		Audio162550.updateTrackInfo(this.audio);
		this.audio.infoAvailable = true;
		this.audio.showDialog(2);
	}
}
