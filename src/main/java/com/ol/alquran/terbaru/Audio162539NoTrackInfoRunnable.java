/*
 * Sets Audio162539's track fields for one AudioItem without TrackInfo. Title and location come
 * from the item, and artist, album, genre and comment are blank.
 */
package com.ol.alquran.terbaru;

final class Audio162539NoTrackInfoRunnable implements Runnable {
	final Audio162539 audio;
    final AudioItem item;
	
	Audio162539NoTrackInfoRunnable(Audio162539 audio, AudioItem item) {
		super();
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void run() {
		this.audio.removeDialog(3);
		Audio162539.clearTrackInfo(this.audio);
		// The views refresh here before any field is set, unlike in Audio162539TrackInfoListener.
		Audio162539.refreshTrackViews(this.audio);
		this.audio.trackTitle = this.item.title;
		this.audio.trackArtist = "";
		this.audio.trackAlbum = "";
		this.audio.trackGenre = "";
		this.audio.trackComment = "";
		this.audio.trackLocation = this.item.path;
		Audio162539.updateTrackInfo(this.audio);
		this.audio.trackInfoShown = true;
		this.audio.showDialog(2);
	}
}
