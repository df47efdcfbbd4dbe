/*
 * Keeps a track's details, including a year, in info fields; the per-item listener calls
 * handleTrackResult, whose callbacks fill them, call updateTrackInfo and set infoReady, while
 * fetch and answer load errors go to trackLoadError.
 */
package com.ol.alquran.terbaru;

public class Audio162617 extends AudioActivity {
	String trackLoadError;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoLocation;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162617TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162617_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162617_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162617 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162617TrackInfoListener(a, item), new Audio162617NoTrackInfoRunnable(a, item), new Audio162617TrackErrorRunnable(a));
	}

	/**
	 * Overloads the inherited no-argument clearTrackInfo, which is what a.clearTrackInfo() calls.
	 */
	static void clearTrackInfo(Audio162617 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162617 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoLocation);
	}

	static void refreshTrackViews(Audio162617 a) {
		a.refreshViews();
	}
}
