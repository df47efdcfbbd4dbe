/*
 * Writes one AudioItem's title and path and the TrackInfo's artist, album and genre into
 * Audio162627, then calls updateTrackInfo, sets trackInfoShown, calls refreshTrackViews and shows
 * dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162627TrackInfoListener implements TrackInfoListener {

	final Audio162627 activity;

	final AudioItem item;

	Audio162627TrackInfoListener(Audio162627 activity,
			AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackResult) {
		activity.removeDialog(3);
		Audio162627.clearTrackInfo(activity);
		activity.trackTitle = item.title;
		// A null trackResult sets the three tags to empty strings.
		if (trackResult != null) {
			activity.trackArtist = trackResult.artist;
			activity.trackAlbum = trackResult.album;
			activity.trackGenre = trackResult.genre;
		} else {
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackGenre = "";
		}
		// The comment field is blank whether or not tags were found.
		activity.trackComment = "";
		activity.trackPath = item.path;
		Audio162627.updateTrackInfo(activity);
		activity.trackInfoShown = true;
		Audio162627.refreshTrackViews(activity);
		activity.showDialog(2);
	}
}
