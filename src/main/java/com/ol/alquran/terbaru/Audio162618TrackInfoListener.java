/*
 * Takes the tags found for one AudioItem and writes them, with the item's title and path, into
 * Audio162618's fields, then calls updateDisplay, sets ready, calls resetPlayback and shows dialog
 * 2.
 */
package com.ol.alquran.terbaru;

final class Audio162618TrackInfoListener implements TrackInfoListener {
	final Audio162618 audio;
	final AudioItem item;
	
	Audio162618TrackInfoListener(final Audio162618 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	@Override
	public final void onTrackInfo(final TrackInfo info) {
		audio.removeDialog(3);
		Audio162618.clearTrackInfo(audio);
		audio.title = item.title;
		// A null info still assigns artist, album and genre, as empty strings, so none keeps an
		// earlier value.
		if(info != null) {
			audio.artist = info.artist;
			audio.album = info.album;
			audio.genre = info.genre;
		} else {
			audio.artist = "";
			audio.album = "";
			audio.genre = "";
		}
		audio.subtitle = "";
		audio.trackUri = item.path;
		Audio162618.updateDisplay(audio);
		audio.ready = true;
		Audio162618.resetPlayback(audio);
		audio.showDialog(2);
	}
}
