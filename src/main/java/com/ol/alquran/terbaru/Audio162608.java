/*
 * Keeps one track's details in fields and its playlist in Audio162608_PlaylistManager's current
 * slot; a per-item listener calls applyTrackResult, whose callbacks fill title through url, set
 * ready and call updateTrackDisplay.
 */
package com.ol.alquran.terbaru;

public class Audio162608 extends AudioActivity {
	String errorMessage;
	String title, artist, album, genre, comment, url;
	boolean ready;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162608TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162608_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162608_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void applyTrackResult(Audio162608 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162608TrackInfoListener(a, item), new Audio162608NoTrackInfoRunnable(a, item), new Audio162608TrackErrorRunnable(a));
	}

	static void resetTrackFields(Audio162608 a) {
		a.clearTrackInfo();
	}

	static void updateTrackDisplay(Audio162608 a) {
		// Arguments are read when this runs, so each field must be assigned first or the previous
		// track's values are passed on.
		a.setTrackInfo(a.title, a.artist, a.album, a.genre, a.comment, a.url);
	}

	static void clearPlayback(Audio162608 a) {
		a.refreshViews();
	}
}
