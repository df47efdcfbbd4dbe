/*
 * Fills the activity's info fields from track info that arrives for one item, sets
 * updateTrackInfoDialog, refreshes the views and opens dialog 2 after removing dialog 3.
 */
package com.ol.alquran.terbaru;

final class Audio162605TrackInfoListener implements TrackInfoListener {

	Audio162605TrackInfoListener(Audio162605 audio162605, AudioItem audioitem) {
		super();
		owner = audio162605;
		item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		owner.removeDialog(3);
		Audio162605.clearTrackInfo(owner);
		owner.infoTitle = item.title;
		// Null info gives empty artist, album and year; in either case infoComment is cleared and
		// infoPath comes from the item.
		if (trackinfo != null) {
			owner.infoArtist = trackinfo.artist;
			owner.infoAlbum = trackinfo.album;
			owner.infoYear = trackinfo.year;
		} else {
			owner.infoArtist = "";
			owner.infoAlbum = "";
			owner.infoYear = "";
		}
		owner.infoComment = "";
		owner.infoPath = item.path;
		Audio162605.updateTrackInfo(owner);
		owner.updateTrackInfoDialog = true;
		Audio162605.refreshTrackViews(owner);
		owner.showDialog(2);
	}

	final Audio162605 owner;
	final AudioItem item;
}
