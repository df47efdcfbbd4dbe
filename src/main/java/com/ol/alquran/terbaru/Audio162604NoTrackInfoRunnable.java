/*
 * Opens dialog 2 for an item without track info, taking title and URL from the item and setting
 * artist, album, genre and subtitle to empty strings.
 */
package com.ol.alquran.terbaru;

final class Audio162604NoTrackInfoRunnable implements Runnable {
	final  Audio162604                                  audio;
	final AudioItem item;

	Audio162604NoTrackInfoRunnable(Audio162604 audio1, AudioItem audioitem) {
		this.audio = audio1;
		item       = audioitem;
	}

	@Override public final void run() {
		audio.removeDialog(3);
		Audio162604.clearTrackInfo(audio);
		Audio162604.refreshTrackViews(audio);
		audio.itemTitle = item.title;
		audio.artist    = "";
		audio.album     = "";
		audio.genre     = "";
		audio.subtitle  = "";
		audio.itemUrl   = item.path;
		Audio162604.updateTrackInfo(audio);
		// ready turns true only after updateTrackInfo has seen the new fields.
		audio.ready = true;
		audio.showDialog(2);
	}
}
