package com.ol.alquran.terbaru;

/**
 * Runnable that shows the track info dialog for an item without any extra track details.
 */
final class Audio163044ShowTrackRunnable implements Runnable {

	final Audio163044	owner;
	final AudioItem		item;

	Audio163044ShowTrackRunnable(final Audio163044 mAudio163044, final AudioItem item) {
		owner = mAudio163044;
		this.item = item;
	}

	@Override
	public void run() {
		owner.removeDialog(3);
		owner.clearTrackInfo();
		// Unlike the track info callback, this refreshes the display before the fields below are
		// set.
		owner.refreshDisplay();
		owner.trackTitle = item.title;
		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackGenre = "";
		owner.trackComment = "";
		owner.trackPath = item.path;
		owner.updateTrackInfo();
		owner.showTrackInfo = true;
		owner.showDialog(2);
	}
}
