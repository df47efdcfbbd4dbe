/*
 * Stores a track's details in info fields for dialog 2; per-item listeners call handleTrackResult,
 * and its callbacks set infoSource from the item path, blank infoExtra, push the fields through
 * updateTrackInfo and mark trackInfoReady.
 */
package com.ol.alquran.terbaru;

public class Audio162612 extends AudioActivity {
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoExtra, infoSource;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162612TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162612_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162612_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162612 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162612TrackInfoListener(a, item), new Audio162612NoTrackInfoRunnable(a, item), new Audio162612TrackErrorRunnable(a));
	}

	/**
	 * Static overload of the inherited clearTrackInfo(); the different parameter list makes
	 * a.clearTrackInfo() resolve to the inherited method.
	 */
	static void clearTrackInfo(Audio162612 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162612 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoExtra, a.infoSource);
	}

	static void refreshTrackViews(Audio162612 a) {
		a.refreshViews();
	}
}
