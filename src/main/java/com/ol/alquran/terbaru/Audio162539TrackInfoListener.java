/*
 * Fills Audio162539's track fields for one AudioItem when track info arrives. Title and location
 * come from the item; artist, album and genre come from the TrackInfo, or are blank when it is
 * null. The comment is blank.
 */
package com.ol.alquran.terbaru;

final class Audio162539TrackInfoListener implements TrackInfoListener {
	final Audio162539 audio;
    final AudioItem item;
	
	Audio162539TrackInfoListener(Audio162539 audio, AudioItem item) {
		super();
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.audio.removeDialog(3);
		Audio162539.clearTrackInfo(this.audio);
		this.audio.trackTitle = this.item.title;
		if (trackInfo != null) {
			this.audio.trackArtist = trackInfo.artist;
			this.audio.trackAlbum = trackInfo.album;
			this.audio.trackGenre = trackInfo.genre;
		}
		else {
			this.audio.trackArtist = "";
			this.audio.trackAlbum = "";
			this.audio.trackGenre = "";
		}
		this.audio.trackComment = "";
		this.audio.trackLocation = this.item.path;
		Audio162539.updateTrackInfo(this.audio);
		// trackInfoShown is set after updateTrackInfo and before the views refresh and dialog 2
		// shows.
		this.audio.trackInfoShown = true;
		Audio162539.refreshTrackViews(this.audio);
		this.audio.showDialog(2);
	}
}
