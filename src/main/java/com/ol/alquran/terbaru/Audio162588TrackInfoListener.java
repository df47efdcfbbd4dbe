/*
 * Copies a TrackInfo and one AudioItem into Audio162588's info fields, then sets the icons, marks
 * trackInfoReady, sets the muted-button visibility and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162588TrackInfoListener implements TrackInfoListener {
	final Audio162588 outer;

	final AudioItem item;

	Audio162588TrackInfoListener(Audio162588 activity,
			AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.outer.removeDialog(3);
		this.outer.resetTitleDurationBufferUpdate();
		this.outer.infoTitle = this.item.title;
		// A null trackInfo gives empty artist, album and comment; details is always emptied and
		// the description comes from the item.
		if (trackInfo != null) {
			this.outer.infoArtist = trackInfo.artist;
			this.outer.infoAlbum = trackInfo.album;
			this.outer.infoComment = trackInfo.comment;
		} else {
			this.outer.infoArtist = "";
			this.outer.infoAlbum = "";
			this.outer.infoComment = "";
		}
		this.outer.infoDetails = "";
		this.outer.infoDescription = this.item.description;
		this.outer.setIcons();
		this.outer.trackInfoReady = true;
		this.outer.setVisibilityMutedButtons();
		this.outer.showDialog(2);
	}
}
