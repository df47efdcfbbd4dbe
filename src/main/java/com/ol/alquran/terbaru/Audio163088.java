/*
 * Audio screen whose playlist is kept by Audio163088_PlaylistManager, found by this class name
 * plus "_PlaylistManager". Unlike its sibling screens, it names its own callback classes for the
 * track load and the info outcomes. Its instance methods clear, store and redraw the six info
 * fields.
 */
package com.ol.alquran.terbaru;

public class Audio163088 extends AudioActivity {
	String lookupError;
	String infoTitle, infoAuthor, infoAlbum, infoComment, infoNotes, infoLocation;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new TrackResultCallback(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163088_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163088_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackResult(AudioItem audioItem, TrackResult result) {
		// handleResult runs exactly one of these callbacks: the first when tags were read, the
		// second when the result has no file, and the third on failure or a read error.
		handleResult(result, new TrackInfoLoadedCallback(this, audioItem), new TrackInfoRunnable(this, audioItem), new ErrorToastRunnable(this));
	}

	void resetTrackInfo() {
		clearTrackInfo();
	}

	void refreshTrackInfo() {
		setTrackInfo(infoTitle, infoAuthor, infoAlbum, infoComment, infoNotes, infoLocation);
	}

	void endTrackLookup() {
		refreshViews();
	}
}
