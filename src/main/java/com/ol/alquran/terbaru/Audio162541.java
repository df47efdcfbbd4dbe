/*
 * Activity that shows details for one audio item, reached by its listener classes through these
 * static helpers. handleTrackResult builds the info, no-info and error callbacks for an item.
 * updateTrackInfo pushes the six track fields to setTrackInfo. The playlist is kept by
 * Audio162541_PlaylistManager.
 */
package com.ol.alquran.terbaru;

public class Audio162541 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackUrl;
	boolean trackInfoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162541TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162541_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162541_PlaylistManager.setPlaylist(playlist);
	}

	static void handleTrackResult(Audio162541 a, AudioItem item, TrackResult result) {
		// New callbacks are built for each result, each capturing the item it belongs to.
		a.handleResult(result, new Audio162541TrackInfoListener(a, item), new Audio162541NoTrackInfoRunnable(a, item), new Audio162541TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162541 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162541 a) {
		// Reads the fields at call time, so callers assign them before calling.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackYear, a.trackComment, a.trackUrl);
	}

	static void refreshTrackViews(Audio162541 a) {
		a.refreshViews();
	}
}
