/*
 * Activity that plugs per-item track callbacks into the inherited AudioActivity flow. Each load
 * listener passes its result to handleTrackResult, which gives handleResult an info listener, a
 * no-info runnable and an error runnable. The first two fill the trackInfo fields, call
 * updateTrackInfo, set trackInfoLoaded and show dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio163051 extends AudioActivity {
	String trackErrorMessage;
	String trackInfoTitle, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoComment, trackInfoLocation;
	boolean trackInfoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163051TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163051_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163051_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163051 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163051TrackInfoListener(a, item), new Audio163051NoTrackInfoRunnable(a, item), new Audio163051TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163051 a) {
		a.clearTrackInfo();
	}

	/**
	 * Passes the six fields in this fixed order, so callers assign all of them first; a field
	 * never assigned is still null here.
	 */
	static void updateTrackInfo(Audio163051 a) {
		a.setTrackInfo(a.trackInfoTitle, a.trackInfoArtist, a.trackInfoAlbum, a.trackInfoYear, a.trackInfoComment, a.trackInfoLocation);
	}

	static void refreshTrackViews(Audio163051 a) {
		a.refreshViews();
	}
}
