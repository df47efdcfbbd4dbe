/*
 * Prepares Audio163061 for an item without metadata. It removes dialog 3, clears and refreshes,
 * and puts the item's path into both itemName and itemPath. It then blanks artist, album, title
 * and itemSource, updates, sets pendingPlay and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163061NoTrackInfoRunnable implements Runnable
{
	final Audio163061 audio;
	final AudioItem item;
	
	Audio163061NoTrackInfoRunnable(final Audio163061 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void run() {
		this.audio.removeDialog(3);
		Audio163061.clearTrackInfo(this.audio);
		Audio163061.refreshTrackViews(this.audio);
		this.audio.itemName = this.item.path;
		this.audio.artist = "";
		this.audio.album = "";
		this.audio.title = "";
		this.audio.itemSource = "";
		this.audio.itemPath = this.item.path;
		Audio163061.updateTrackInfo(this.audio);
		this.audio.pendingPlay = true;
		this.audio.showDialog(2);
	}
}
