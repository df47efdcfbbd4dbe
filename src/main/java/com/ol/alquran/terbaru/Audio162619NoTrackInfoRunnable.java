/*
 * Fallback for a track result without info: closes dialog 3, refreshes the views, sets title and
 * path from the item with all tags blank, pushes them to the display and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162619NoTrackInfoRunnable implements Runnable {
	final Audio162619 audio;
	final AudioItem item;
	
	Audio162619NoTrackInfoRunnable(final Audio162619 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio162619.clearTrackInfo(audio);
		Audio162619.resetPlayback(audio);
		audio.title = item.title;
		audio.artist = "";
		audio.album = "";
		audio.genre = "";
		audio.subtitle = "";
		audio.trackUri = item.path;
		Audio162619.updateDisplay(audio);
		// ready turns true only after updateDisplay has shown the new fields.
		audio.ready = true;
		audio.showDialog(2);
	}
}
