/*
 * Activity that keeps the current track's display fields and builds info, no-info and error
 * handlers for each load result, passing them to handleResult. The no-info runnable sets only
 * title and url, blanks the rest and calls applyTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio162626 extends AudioActivity {
	String lastErrorMessage;
	String trackTitle, trackArtist, trackAlbum, trackDescription, trackComment, trackUrl;
	/**
	 * The no-info runnable sets this after applyTrackInfo, just before dialog 2 opens.
	 */
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162626TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162626_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162626_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void onTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162626TrackInfoListener(this, item), new Audio162626NoTrackInfoRunnable(this, item), new Audio162626TrackErrorRunnable(this));
	}

	void applyTrackInfo() {
		// Argument order is title, artist, album, description, comment, url, as setTrackInfo
		// receives them.
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackDescription, trackComment, trackUrl);
	}

	void updateTrackViews() {
		refreshViews();
	}
}
