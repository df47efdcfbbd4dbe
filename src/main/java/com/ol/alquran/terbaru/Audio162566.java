/*
 * Activity variant that reads and writes its playlist through static calls on
 * Audio162566_PlaylistManager and loads tracks through its own listener classes. The load listener
 * passes each result to handleTrackResult, which builds the info, no-info and error handlers for
 * that item and hands them to handleResult.
 */
package com.ol.alquran.terbaru;

public class Audio162566 extends AudioActivity {
	String trackLoadMessage;
	String infoTitle, infoArtist, infoAlbum, infoComment, infoExtra, infoLocation;
	boolean trackInfoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162566TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162566_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162566_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162566 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162566TrackInfoListener(a, item), new Audio162566NoTrackInfoRunnable(a, item), new Audio162566TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162566 a) {
		a.clearTrackInfo();
	}

	/**
	 * Handlers assign all six info fields before calling this, so setTrackInfo gets one item's
	 * values in this order.
	 */
	static void updateTrackInfo(Audio162566 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoComment, a.infoExtra, a.infoLocation);
	}

	static void refreshTrackViews(Audio162566 a) {
		a.refreshViews();
	}
}
