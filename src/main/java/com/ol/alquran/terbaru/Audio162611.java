/*
 * Keeps a track's details in info fields; the per-item listener calls handleTrackResult, whose
 * callbacks blank infoExtra, take infoSource from the item path, call updateTrackInfo and set
 * trackInfoReady.
 */
package com.ol.alquran.terbaru;

public class Audio162611 extends AudioActivity {
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoExtra, infoSource;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162611TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162611_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162611_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162611 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162611TrackInfoListener(a, item), new Audio162611NoTrackInfoRunnable(a, item), new Audio162611TrackErrorRunnable(a));
	}

	/**
	 * Overloads the inherited no-argument clearTrackInfo, so a.clearTrackInfo() below calls that
	 * one and does not recurse.
	 */
	static void clearTrackInfo(Audio162611 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162611 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoExtra, a.infoSource);
	}

	static void refreshTrackViews(Audio162611 a) {
		a.refreshViews();
	}
}
