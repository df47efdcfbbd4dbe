/*
 * Activity that keeps the current track's display fields and passes each load result to
 * handleResult with info, no-info and error handlers for the same item. The handlers fill
 * trackTitle through trackUrl, then call refreshTrackView to hand them to setTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio162620 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl;
	/**
	 * Set true by both info handlers after refreshTrackView has run.
	 */
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162620TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162620_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162620_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162620 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162620TrackInfoListener(a, item), new Audio162620NoTrackInfoRunnable(a, item), new Audio162620TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162620 a) {
		a.clearTrackInfo();
	}

	/**
	 * Sends the six fields to setTrackInfo in the order title, artist, album, genre, comment, url.
	 */
	static void refreshTrackView(Audio162620 a) {
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackGenre, a.trackComment, a.trackUrl);
	}

	/**
	 * Only calls refreshViews; the info listener runs it after trackInfoReady is set, the no-info
	 * runnable before the fields are filled.
	 */
	static void updateTrackDisplay(Audio162620 a) {
		a.refreshViews();
	}
}
