/*
 * Screen built on AudioActivity that keeps its playlist in Audio133002_PlaylistManager and passes
 * each track-load result to handleResult with three callbacks. The info and no-info callbacks fill
 * the u-prefixed fields, call showSysNotification and set isTrackSelectedToLoad.
 */
package com.ol.alquran.terbaru;

public class Audio133002 extends AudioActivity {
	String lastErrorMessage;
	String uTrackLink, uArtist, uAlbum, uGenre, uYear, uTrackName;
	boolean isTrackSelectedToLoad;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio133002TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio133002_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio133002_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio133002TrackInfoListener(this, item), new Audio133002NoTrackInfoRunnable(this, item), new Audio133002TrackErrorRunnable(this));
	}

	void hideBufferingScreen() {
		clearTrackInfo();
	}

	void showSysNotification() {
		// The fields are read at call time, so callers assign all six before calling this.
		setTrackInfo(uTrackName, uArtist, uAlbum, uGenre, uYear, uTrackLink);
	}

	void refreshCurrentSession() {
		refreshViews();
	}
}
