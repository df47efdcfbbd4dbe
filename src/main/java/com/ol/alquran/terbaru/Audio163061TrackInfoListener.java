/*
 * Copies a TrackInfo result for one AudioItem into Audio163061 and opens dialog 2. itemName and
 * itemPath both hold the item's path, not its title, and title comes from the result.
 */
package com.ol.alquran.terbaru;

final class Audio163061TrackInfoListener implements TrackInfoListener
{
	final Audio163061 audio;
	final AudioItem item;
	
	Audio163061TrackInfoListener(final Audio163061 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		this.audio.removeDialog(3);
		Audio163061.clearTrackInfo(this.audio);
		this.audio.itemName = this.item.path;
		// Artist, album and title fall back to empty strings when the result is null; itemSource
		// is emptied either way.
		if (trackInfo != null) {
			this.audio.artist = trackInfo.artist;
			this.audio.album = trackInfo.album;
			this.audio.title = trackInfo.title;
		}
		else {
			this.audio.artist = "";
			this.audio.album = "";
			this.audio.title = "";
		}
		this.audio.itemSource = "";
		this.audio.itemPath = this.item.path;
		Audio163061.updateTrackInfo(this.audio);
		this.audio.pendingPlay = true;
		Audio163061.refreshTrackViews(this.audio);
		this.audio.showDialog(2);
	}
}
