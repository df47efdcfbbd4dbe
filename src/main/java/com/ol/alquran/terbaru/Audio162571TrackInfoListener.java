/*
 * Fills the Audio162571 info fields from a track-info result for one AudioItem. It closes dialog 3
 * and clears the old values, then calls updateTrackInfo, sets infoDialogShown, calls
 * refreshTrackViews and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162571TrackInfoListener implements TrackInfoListener {
    final Audio162571 audio;
	final AudioItem item;

	Audio162571TrackInfoListener(final Audio162571 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		audio.removeDialog(3);
		Audio162571.clearTrackInfo(this.audio);
		this.audio.infoTitle = this.item.title;
		// A null result gives empty artist, album and genre. Title and location still come from
		// the item.
		if (trackInfo != null) {
			this.audio.infoArtist = trackInfo.artist;
			this.audio.infoAlbum = trackInfo.album;
			this.audio.infoGenre = trackInfo.genre;
		} else {
			this.audio.infoArtist = "";
			this.audio.infoAlbum = "";
			this.audio.infoGenre = "";
		}
		this.audio.infoComment = "";
		this.audio.infoLocation = this.item.path;
		Audio162571.updateTrackInfo(this.audio);
		this.audio.infoDialogShown = true;
		Audio162571.refreshTrackViews(this.audio);
		this.audio.showDialog(2);
	}
}
