/*
 * Holds one track's details in plain fields: a per-item load listener calls applyTrackResult, a
 * callback fills title through url and sets ready, and updateTrackDisplay passes them to
 * setTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio162607 extends AudioActivity {
	String errorMessage;
	String title, artist, album, genre, comment, url;
	boolean ready;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162607TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162607_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162607_PlaylistManager.setPlaylist(playlist);
	}

	/**
	 * Fresh handlers bound to this item are built on each call, so the fields come from the item
	 * whose load finished.
	 */
	static void applyTrackResult(Audio162607 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162607TrackInfoListener(a, item), new Audio162607NoTrackInfoRunnable(a, item), new Audio162607TrackErrorRunnable(a));
	}

	static void resetTrackFields(Audio162607 a) {
		a.clearTrackInfo();
	}

	static void updateTrackDisplay(Audio162607 a) {
		a.setTrackInfo(a.title, a.artist, a.album, a.genre, a.comment, a.url);
	}

	static void clearPlayback(Audio162607 a) {
		a.refreshViews();
	}
}
