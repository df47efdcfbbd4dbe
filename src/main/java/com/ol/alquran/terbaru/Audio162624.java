/*
 * Activity that keeps the current track's display fields and builds info, no-info and error
 * handlers for each load result, passing them to handleResult. Its helpers are instance methods;
 * the handlers fill the fields, then call applyTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio162624 extends AudioActivity {
	String lastErrorMessage;
	/**
	 * trackDescription is filled from the info's genre by the info listener and blanked when no
	 * info is present.
	 */
	String trackTitle, trackArtist, trackAlbum, trackDescription, trackComment, trackUrl;
	/**
	 * Set true by both info handlers after applyTrackInfo.
	 */
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162624TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162624_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162624_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void onTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162624TrackInfoListener(this, item), new Audio162624NoTrackInfoRunnable(this, item), new Audio162624TrackErrorRunnable(this));
	}

	void applyTrackInfo() {
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackDescription, trackComment, trackUrl);
	}

	void updateTrackViews() {
		refreshViews();
	}
}
