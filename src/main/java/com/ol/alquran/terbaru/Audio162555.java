/*
 * Audio activity that keeps its playlist in Audio162555_PlaylistManager and routes each item's
 * track result through the inherited handleResult with info, no-info and error callbacks. Those
 * callbacks write the info fields, push them with updateTrackInfo, then set infoReady and show
 * dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio162555 extends AudioActivity {
	String loadErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoDescription;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162555TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162555_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162555_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162555 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162555TrackInfoListener(a, item), new Audio162555NoTrackInfoRunnable(a, item), new Audio162555TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162555 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162555 a) {
		// infoYear comes from the track info's year, and infoDescription comes from the item's
		// description rather than its path.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoDescription);
	}

	static void refreshTrackViews(Audio162555 a) {
		a.refreshViews();
	}
}
