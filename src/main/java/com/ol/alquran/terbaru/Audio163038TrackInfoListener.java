/*
 * Applies a finished track-info lookup for one AudioItem to Audio163038. It removes dialog 3 and
 * clears the old metadata. It copies the item's title and description, plus the TrackInfo title,
 * artist and album, then sets trackInfoReady and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163038TrackInfoListener implements TrackInfoListener {

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		audio.removeDialog(3);
		audio.clearTrackMetadata();
		// Item information
		audio.infoItemTitle = item.title;
		// Track information
		if (trackInfo != null) {
			audio.infoTrackTitle = trackInfo.title;
			audio.infoTrackArtist = trackInfo.artist;
			audio.infoTrackAlbum = trackInfo.album;
		}
		else {
			// A null TrackInfo still leads to dialog 2, with the title, artist and album blank.
			audio.infoTrackTitle = "";
			audio.infoTrackArtist = "";
			audio.infoTrackAlbum = "";
		}
		audio.infoTrackComment = "";
		audio.infoItemDescription = item.description;
		// Other information
		audio.showToggleButton();
		audio.trackInfoReady = true;
		audio.setAudioIcon();
		audio.showDialog(2);
	}

	Audio163038TrackInfoListener(Audio163038 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	final AudioItem item;
	final Audio163038 audio;
}
