/*
 * Activity variant keeping its playlist in Audio163045_PlaylistManager and the six fields for the
 * track dialog. handleTrackResult gives handleResult three handlers; the info and no-info ones
 * fill these fields, call updateTrackInfo and set trackInfoLoaded before dialog 2, while the error
 * one only toasts.
 */
package com.ol.alquran.terbaru;

public class Audio163045 extends AudioActivity {
	String errorMessage;
	String trackTitle, artist, album, genre, trackComment, trackUrl;
	boolean trackInfoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163045TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163045_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163045_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163045 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163045TrackInfoListener(a, item), new Audio163045NoTrackInfoRunnable(a, item), new Audio163045TrackErrorRunnable(a));
	}

	/**
	 * With no argument this resolves to the inherited clearTrackInfo, not this static overload, so
	 * it does not recurse.
	 */
	static void clearTrackInfo(Audio163045 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163045 a) {
		a.setTrackInfo(a.trackTitle, a.artist, a.album, a.genre, a.trackComment, a.trackUrl);
	}

	static void refreshTrackViews(Audio163045 a) {
		a.refreshViews();
	}
}
