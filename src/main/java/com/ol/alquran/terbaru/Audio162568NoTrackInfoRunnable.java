/*
 * Opens dialog 2 for an AudioItem without looked-up info. After closing dialog 3 and clearing the
 * Audio162568 fields, it sets the title and location from the item and blanks artist, album,
 * comment and extra. It then calls updateTrackInfo and sets trackInfoLoaded.
 */
package com.ol.alquran.terbaru;

final class Audio162568NoTrackInfoRunnable implements Runnable {
    final Audio162568 audio;
    final AudioItem item;

    Audio162568NoTrackInfoRunnable(Audio162568 audio, AudioItem item) {
	this.audio = audio;
	this.item = item;
    }

    @Override
    public final void run() {
	this.audio.removeDialog(3);
	Audio162568.clearTrackInfo(this.audio);
	Audio162568.refreshTrackViews(this.audio);
	this.audio.infoTitle = item.title;
	this.audio.infoArtist = "";
	this.audio.infoAlbum = "";
	this.audio.infoComment = "";
	this.audio.infoExtra = "";
	this.audio.infoLocation = item.path;
	Audio162568.updateTrackInfo(this.audio);
	this.audio.trackInfoLoaded = true;
	this.audio.showDialog(2);
    }
}
