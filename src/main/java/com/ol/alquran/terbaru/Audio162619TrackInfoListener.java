/*
 * Takes the tags found for one AudioItem and writes them, with the item's title and path, into
 * Audio162619's fields, then calls updateDisplay, sets ready, calls resetPlayback and shows dialog
 * 2.
 */
package com.ol.alquran.terbaru;

final class Audio162619TrackInfoListener implements TrackInfoListener {
	final Audio162619 audio;
	final AudioItem item;
	
	Audio162619TrackInfoListener(final Audio162619 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	@Override
	public final void onTrackInfo(final TrackInfo info) {
		audio.removeDialog(3);
		Audio162619.clearTrackInfo(audio);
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
		Audio162619.updateDisplay(audio);
		audio.ready = true;
		Audio162619.resetPlayback(audio);
		audio.showDialog(2);
	}
}
