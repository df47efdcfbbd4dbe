/*
 * Keeps one track's details in fields ending with subtitle and trackUri; applyTrackResult gives
 * handleResult three handlers bound to this activity and item, and updateDisplay forwards the
 * fields to setTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio162618 extends AudioActivity {
	String errorMessage;
	String title, artist, album, genre, subtitle, trackUri;
	boolean ready;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162618TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162618_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162618_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void applyTrackResult(Audio162618 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162618TrackInfoListener(a, item), new Audio162618NoTrackInfoRunnable(a, item), new Audio162618TrackErrorRunnable(a));
	}

	/**
	 * Its parameter list differs from the inherited clearTrackInfo(), so the inner call is not
	 * recursive.
	 */
	static void clearTrackInfo(Audio162618 a) {
		a.clearTrackInfo();
	}

	static void updateDisplay(Audio162618 a) {
		a.setTrackInfo(a.title, a.artist, a.album, a.genre, a.subtitle, a.trackUri);
	}

	static void resetPlayback(Audio162618 a) {
		a.refreshViews();
	}
}
