/*
 * Routes a finished load for one item into handleResult with a listener, a runnable and a failure
 * handler. The three small helpers only wrap inherited calls: cleanupMediaPlayer clears track
 * info, doBindListController passes the six track fields and dismissProgress refreshes views.
 */
package com.ol.alquran.terbaru;

public class Audio162613 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackDescription, trackNotes, trackId;
	boolean trackInfoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162613TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162613_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162613_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162613TrackInfoListener(this, item), new Audio162613TrackInfoRunnable(this, item), new Audio162613TrackInfoFailure(this));
	}

	void cleanupMediaPlayer() {
		clearTrackInfo();
	}

	void doBindListController() {
		// Fields are passed in declaration order and read at call time.
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackDescription, trackNotes, trackId);
	}

	void dismissProgress() {
		refreshViews();
	}
}
