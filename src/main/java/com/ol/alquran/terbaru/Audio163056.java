/*
 * Activity matching Audio163055 field for field but keeping its playlist through
 * Audio163056_PlaylistManager. handleTrackLoaded builds an info listener, a no-info runnable and
 * an error runnable for each result. updateTrackInfo passes title, artist, album, genre, comment
 * and url to setTrackInfo in that order.
 */
package com.ol.alquran.terbaru;

public class Audio163056 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163056TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163056_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163056_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackLoaded(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163056TrackInfoListener(this, item), new Audio163056NoTrackInfoRunnable(this, item), new Audio163056TrackErrorRunnable(this));
	}

	void dismissTrackLoading() {
		clearTrackInfo();
	}

	/**
	 * The callbacks assign every track field before calling this.
	 */
	void updateTrackInfo() {
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl);
	}

	void refreshPlayer() {
		refreshViews();
	}
}
