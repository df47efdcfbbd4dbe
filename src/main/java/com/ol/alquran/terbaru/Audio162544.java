/*
 * Activity that shows details for one audio item, reached by its listener classes through these
 * static helpers. handleTrackResult builds the info, no-info and error callbacks for an item.
 * updateTrackInfo pushes the six track fields to setTrackInfo. The playlist is kept by
 * Audio162544_PlaylistManager.
 */
package com.ol.alquran.terbaru;

public class Audio162544 extends AudioActivity {
	String lastError;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackLink;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162544TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162544_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162544_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162544 a, AudioItem item, TrackResult result) {
		// New callbacks are built for each result, each capturing the item it belongs to.
		a.handleResult(result, new Audio162544TrackInfoListener(a, item), new Audio162544NoTrackInfoRunnable(a, item), new Audio162544TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162544 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162544 a) {
		// Reads the fields at call time, so callers assign them before calling.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackGenre, a.trackComment, a.trackLink);
	}

	static void refreshTrackViews(Audio162544 a) {
		a.refreshViews();
	}
}
