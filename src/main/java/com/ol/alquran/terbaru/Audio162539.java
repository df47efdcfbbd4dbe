/*
 * Activity that shows details for one audio item, reached by its listener classes through these
 * static helpers. handleTrackResult builds the info, no-info and error callbacks for an item.
 * updateTrackInfo pushes the six track fields to setTrackInfo. The playlist is kept by
 * Audio162539_PlaylistManager.
 */
package com.ol.alquran.terbaru;

public class Audio162539 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackLocation;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162539TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162539_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162539_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162539 a, AudioItem item, TrackResult result) {
		// New callbacks are built for each result, each capturing the item it belongs to.
		a.handleResult(result, new Audio162539TrackInfoListener(a, item), new Audio162539NoTrackInfoRunnable(a, item), new Audio162539TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162539 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162539 a) {
		// Reads the fields at call time, so callers assign them before calling.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackGenre, a.trackComment, a.trackLocation);
	}

	static void refreshTrackViews(Audio162539 a) {
		a.refreshViews();
	}
}
