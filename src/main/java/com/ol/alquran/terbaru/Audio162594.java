/*
 * Audio162594's load listener forwards each result to the static handleTrackResult. That method
 * passes the result to the inherited handleResult with three new callbacks, which fill the track
 * fields through the static helpers below.
 */
package com.ol.alquran.terbaru;

public class Audio162594 extends AudioActivity {
	String errorMessage;
	String trackName, trackTitle, trackArtist, trackAlbum, trackComment, trackUrl;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162594TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162594_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162594_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162594 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162594TrackInfoListener(a, item), new Audio162594NoTrackInfoRunnable(a, item), new Audio162594TrackErrorRunnable(a));
	}

	/**
	 * This static method does not call itself: a.clearTrackInfo() has no arguments, so it resolves
	 * to the inherited instance method.
	 */
	static void clearTrackInfo(Audio162594 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162594 a) {
		a.setTrackInfo(a.trackName, a.trackTitle, a.trackArtist, a.trackAlbum, a.trackComment, a.trackUrl);
	}

	static void refreshTrackViews(Audio162594 a) {
		a.refreshViews();
	}
}
