/*
 * Opens dialog 2 for an item without track info, taking title and URL from the item and setting
 * artist, album, genre and subtitle to empty strings.
 */
package com.ol.alquran.terbaru;

final class Audio162603NoTrackInfoRunnable implements Runnable {
	final  Audio162603                             audio;
	final AudioItem item;

	Audio162603NoTrackInfoRunnable(Audio162603 audio1, AudioItem audioitem) {
		this.audio = audio1;
		item       = audioitem;
	}

	@Override public final void run() {
		audio.removeDialog(3);
		Audio162603.clearTrackInfo(audio);
		Audio162603.refreshTrackViews(audio);
		audio.itemTitle = item.title;
		audio.artist    = "";
		audio.album     = "";
		audio.genre     = "";
		audio.subtitle  = "";
		audio.itemUrl   = item.path;
		Audio162603.updateTrackInfo(audio);
		// ready turns true only after updateTrackInfo has seen the new fields.
		audio.ready = true;
		audio.showDialog(2);
	}
}
