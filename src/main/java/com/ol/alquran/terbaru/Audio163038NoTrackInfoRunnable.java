/*
 * Fills the Audio163038 details from the item alone: title and description are copied, and every
 * track field is set to blank. It then sets trackInfoReady and shows dialog 2 after removing
 * dialog 3. setAudioIcon runs here before the fields are set, whereas the info listener calls it
 * after them.
 */
package com.ol.alquran.terbaru;

final class Audio163038NoTrackInfoRunnable implements Runnable {

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.clearTrackMetadata();
		audio.setAudioIcon();
		// Item information
		audio.infoItemTitle = item.title;
		// Track information
		audio.infoTrackTitle = "";
		audio.infoTrackArtist = "";
		audio.infoTrackAlbum = "";
		audio.infoTrackComment = "";
		audio.infoItemDescription = item.description;
		// Other information
		audio.showToggleButton();
		audio.trackInfoReady = true;
		audio.showDialog(2);
	}

	Audio163038NoTrackInfoRunnable(Audio163038 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	final AudioItem item;
	final Audio163038 audio;
}
