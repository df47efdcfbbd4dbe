/*
 * Runnable for a track with no info. It closes dialog 3, stops loading, refreshes the views and
 * sets only title and URL from the item. It then saves the details and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163083NoTrackInfoRunnable implements Runnable {

	Audio163083NoTrackInfoRunnable(Audio163083 owner, AudioItem audioItem) {
		super();
		 audio = owner;
		item = audioItem;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.stopLoading();
		// Views are updated before the fields below change; the info listener updates them last.
		audio.updateViews();
		audio.trackTitle = item.title;
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackGenre = "";
		audio.trackComment = "";
		audio.trackUrl = item.path;
		audio.saveTrackDetails();
		audio.hasTrackInfo = true;
		audio.showDialog(2);
	}

	private final Audio163083 audio;
	private final AudioItem item;
}
