/*
 * Fills the owner's track fields from the item's title and path with empty details, without
 * fetching anything. It then binds the list controller, marks the info as loaded and opens dialog
 * 2.
 */
package com.ol.alquran.terbaru;

final class Audio162613TrackInfoRunnable implements Runnable {
	private final Audio162613 owner;
	final AudioItem item;
	Audio162613TrackInfoRunnable(final Audio162613 owner
			, final AudioItem item
			) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void run() {
		// progress dialog shown while the track info is fetched
		owner.removeDialog(3);
		owner.cleanupMediaPlayer();
		owner.dismissProgress();
		
		owner.trackTitle = item.title;
		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackDescription = "";
		owner.trackNotes = "";
		owner.trackId = item.path;
		
		owner.doBindListController();
		
		owner.trackInfoLoaded = true;
		
		owner.showDialog(2);
	}
}
