/*
 * Track results reach handleTrackResult from Audio162604TrackLoadListener, which also saves
 * ERROR_FETCH and ERROR_ANSWER messages in errorMessage. The info listener and the no-info
 * runnable fill the six fields, leaving subtitle blank, before updateTrackInfo sends them to
 * setTrackInfo. They then set ready and show dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio162604 extends AudioActivity {
	String errorMessage;
	String itemTitle, artist, album, genre, subtitle, itemUrl;
	boolean ready;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162604TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162604_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162604_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162604 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162604TrackInfoListener(a, item), new Audio162604NoTrackInfoRunnable(a, item), new Audio162604TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162604 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162604 a) {
		a.setTrackInfo(a.itemTitle, a.artist, a.album, a.genre, a.subtitle, a.itemUrl);
	}

	static void refreshTrackViews(Audio162604 a) {
		a.refreshViews();
	}
}
