/*
 * Fallback for a track result without info: closes dialog 3, refreshes the views, sets title and
 * path from the item with every tag blank, pushes them to the display and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162618NoTrackInfoRunnable implements Runnable {
	final Audio162618 audio;
	final AudioItem item;
	
	Audio162618NoTrackInfoRunnable(final Audio162618 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio162618.clearTrackInfo(audio);
		Audio162618.resetPlayback(audio);
		audio.title = item.title;
		audio.artist = "";
		audio.album = "";
		audio.genre = "";
		audio.subtitle = "";
		audio.trackUri = item.path;
		Audio162618.updateDisplay(audio);
		// ready is set only after updateDisplay has pushed the new fields.
		audio.ready = true;
		audio.showDialog(2);
	}
}
