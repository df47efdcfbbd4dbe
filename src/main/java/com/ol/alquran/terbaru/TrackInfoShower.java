package com.ol.alquran.terbaru;

/**
 * Works like Audio162605TrackInfoListener without tags: every field except title and path is blank before
 * dialog 2 is shown.
 */
final class TrackInfoShower implements Runnable {

	TrackInfoShower(Audio162605 audio162605, AudioItem audioitem) {
		super();
		owner = audio162605;
		item = audioitem;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Audio162605.clearTrackInfo(owner);
		Audio162605.refreshTrackViews(owner);
		owner.infoTitle = item.title;
		owner.infoArtist = "";
		owner.infoAlbum = "";
		owner.infoYear = "";
		owner.infoComment = "";
		owner.infoPath = item.path;
		Audio162605.updateTrackInfo(owner);
		owner.updateTrackInfoDialog = true;
		owner.showDialog(2);
	}

	final Audio162605 owner;
	final AudioItem item;
}
