/*
 * Fills the info fields for one item when no track info is available. Only the name and URL come
 * from the item, and every other field is blanked.
 */
package com.ol.alquran.terbaru;

final class Audio162547NoTrackInfoRunnable implements Runnable
{
	final /* synthetic */ Audio162547 audio;
	final /* synthetic */ AudioItem item;

	Audio162547NoTrackInfoRunnable(final Audio162547 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public void run() {
		this.audio.removeDialog(3);
		Audio162547.clearTrackInfo(this.audio);
		// Views are refreshed before the fields are set here, whereas the info listener refreshes
		// them afterwards.
		Audio162547.refreshTrackViews(this.audio);
		this.audio.infoName = this.item.title;
		this.audio.infoTitle = "";
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoComment = "";
		this.audio.infoUrl = this.item.path;
		Audio162547.updateTrackInfo(this.audio);
		// Set after updateTrackInfo and before showDialog(2).
		this.audio.infoAvailable = true;
		this.audio.showDialog(2);
	}
}
