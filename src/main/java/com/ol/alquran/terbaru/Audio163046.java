/*
 * Activity variant keeping its playlist in Audio163046_PlaylistManager and the six fields for the
 * track dialog. handleTrackResult gives handleResult three handlers; the info and no-info ones
 * fill these fields, call updateTrackInfo and set showingTrackInfo-style flag trackInfoLoaded
 * before dialog 2, while the error one only toasts.
 */
package com.ol.alquran.terbaru;

public class Audio163046 extends AudioActivity {
	String errorMessage;
	String trackTitle, artist, album, genre, trackComment, trackUrl;
	boolean trackInfoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163046TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163046_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163046_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163046 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163046TrackInfoListener(a, item), new Audio163046NoTrackInfoRunnable(a, item), new Audio163046TrackErrorRunnable(a));
	}

	/**
	 * With no argument this resolves to the inherited clearTrackInfo, not this static overload, so
	 * it does not recurse.
	 */
	static void clearTrackInfo(Audio163046 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163046 a) {
		a.setTrackInfo(a.trackTitle, a.artist, a.album, a.genre, a.trackComment, a.trackUrl);
	}

	static void refreshTrackViews(Audio163046 a) {
		a.refreshViews();
	}
}
