/*
 * Shows the Audio162571 info dialog for an AudioItem with no looked-up data. It closes dialog 3,
 * clears the fields, and fills title and location from the item while blanking artist, album,
 * genre and comment. It then calls updateTrackInfo, sets infoDialogShown and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162571NoTrackInfoRunnable implements Runnable {
    final Audio162571 audio;
	final AudioItem item;

	Audio162571NoTrackInfoRunnable(final Audio162571 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio162571.clearTrackInfo(this.audio);
		Audio162571.refreshTrackViews(this.audio);
		this.audio.infoTitle = this.item.title;
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoGenre = "";
		this.audio.infoComment = "";
		this.audio.infoLocation = this.item.path;
		Audio162571.updateTrackInfo(this.audio);
		this.audio.infoDialogShown = true;
		this.audio.showDialog(2);
	}
}
