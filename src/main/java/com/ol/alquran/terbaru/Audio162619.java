/*
 * Activity that holds the current track's display fields and passes each load result to
 * handleResult with three handlers built for the same item: info, no-info and error. The info
 * handlers fill title, artist, album, genre, subtitle and trackUri, then call updateDisplay, which
 * hands them to setTrackInfo in that order.
 */
package com.ol.alquran.terbaru;

public class Audio162619 extends AudioActivity {
	String errorMessage;
	String title, artist, album, genre, subtitle, trackUri;
	boolean ready;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162619TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		// The playlist is kept in Audio162619_PlaylistManager, so it is read from there on each
		// call.
		return Audio162619_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162619_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void applyTrackResult(Audio162619 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162619TrackInfoListener(a, item), new Audio162619NoTrackInfoRunnable(a, item), new Audio162619TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162619 a) {
		a.clearTrackInfo();
	}

	static void updateDisplay(Audio162619 a) {
		a.setTrackInfo(a.title, a.artist, a.album, a.genre, a.subtitle, a.trackUri);
	}

	/**
	 * Only calls refreshViews; the info listener runs it after ready is set, the no-info runnable
	 * before the fields are filled.
	 */
	static void resetPlayback(Audio162619 a) {
		a.refreshViews();
	}
}
