/*
 * Activity that shows details for one audio item, reached by its listener classes through these
 * static helpers. handleTrackResult builds the info, no-info and error callbacks for an item.
 * updateTrackInfo pushes the six track fields to setTrackInfo. The playlist is kept by
 * Audio162543_PlaylistManager.
 */
package com.ol.alquran.terbaru;

public class Audio162543 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackUrl;
	boolean trackInfoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162543TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162543_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162543_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162543 a, AudioItem item, TrackResult result) {
		// New callbacks are built for each result, each capturing the item it belongs to.
		a.handleResult(result, new Audio162543TrackInfoListener(a, item), new Audio162543NoTrackInfoRunnable(a, item), new Audio162543TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162543 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162543 a) {
		// Reads the fields at call time, so callers assign them before calling.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackYear, a.trackComment, a.trackUrl);
	}

	static void refreshTrackViews(Audio162543 a) {
		a.refreshViews();
	}
}
