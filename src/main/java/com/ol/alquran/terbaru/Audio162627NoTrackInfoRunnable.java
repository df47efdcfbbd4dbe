/*
 * Callback for an item without track metadata: dismisses dialog 3, clears and refreshes the views,
 * takes title and path from the item with the rest blank, pushes them, then opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162627NoTrackInfoRunnable implements Runnable {

	final Audio162627 activity;

	final AudioItem item;

	Audio162627NoTrackInfoRunnable(Audio162627 activity,
			AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio162627.clearTrackInfo(activity);
		Audio162627.refreshTrackViews(activity);
		activity.trackTitle = item.title;
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.trackComment = "";
		activity.trackPath = item.path;
		Audio162627.updateTrackInfo(activity);
		activity.trackInfoShown = true;
		activity.showDialog(2);
	}
}
