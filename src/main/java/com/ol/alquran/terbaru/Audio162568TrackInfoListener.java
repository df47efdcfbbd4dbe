/*
 * Writes one item's track info into Audio162568's fields: title and location come from the item,
 * and artist, album and comment come from the received info.
 */
package com.ol.alquran.terbaru;

final class Audio162568TrackInfoListener implements TrackInfoListener {
    final Audio162568 audio;
    final AudioItem item;

    Audio162568TrackInfoListener(Audio162568 audio, AudioItem item) {
	this.audio = audio;
	this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
	this.audio.removeDialog(3);
	Audio162568.clearTrackInfo(this.audio);
	this.audio.infoTitle = item.title;
	// A null trackInfo leaves artist, album and comment empty; title and location always come from
	// item.
	if (trackInfo != null) {
	    this.audio.infoArtist = trackInfo.artist;
	    this.audio.infoAlbum = trackInfo.album;
	    this.audio.infoComment = trackInfo.comment;
	} else {
	    this.audio.infoArtist = "";
	    this.audio.infoAlbum = "";
	    this.audio.infoComment = "";
	}
	this.audio.infoExtra = "";
	this.audio.infoLocation = item.path;
	// Called only once every field holds this item's data, so setTrackInfo never mixes two tracks.
	Audio162568.updateTrackInfo(this.audio);
	this.audio.trackInfoLoaded = true;
	Audio162568.refreshTrackViews(this.audio);
	// Shown after trackInfoLoaded and the view refresh.
	this.audio.showDialog(2);
    }
}
