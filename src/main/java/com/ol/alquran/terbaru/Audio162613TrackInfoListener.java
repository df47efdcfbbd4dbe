/*
 * Receives fetched details for one audio item and fills the owner's track fields, using empty
 * strings when no info came back. It then binds the list controller, marks the info as loaded and
 * opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162613TrackInfoListener implements TrackInfoListener {
	private final Audio162613 owner;
	private final AudioItem item;
	Audio162613TrackInfoListener(final Audio162613 owner
			, final AudioItem item
			) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		// progress dialog shown while the track info is fetched
		owner.removeDialog(3);
		owner.cleanupMediaPlayer();

		owner.trackTitle = item.title;
		if (trackInfo != null) {
			owner.trackArtist = trackInfo.artist;
			owner.trackAlbum = trackInfo.album;
			// The genre is stored as the track description.
			owner.trackDescription = trackInfo.genre;
		} else {
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackDescription = "";
		}
		owner.trackNotes = "";
		owner.trackId = item.path;
		
		owner.doBindListController();
		
		owner.trackInfoLoaded = true;
		owner.dismissProgress();
		owner.showDialog(2);
	}
}
