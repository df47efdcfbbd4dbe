/*
 * Activity variant with its playlist in Audio163047_PlaylistManager and six fields that
 * updateTrackInfo passes positionally to setTrackInfo. handleTrackResult pairs each result with
 * its item and three handlers for handleResult.
 */
package com.ol.alquran.terbaru;

public class Audio163047 extends AudioActivity {
	String errorMessage;
	/**
	 * infoName receives the item's title and infoTitle the fetched title; infoName is passed
	 * first.
	 */
	String infoName, infoTitle, infoArtist, infoAlbum, infoComment, infoFileName;
	boolean showingTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163047TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163047_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163047_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163047 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163047TrackInfoListener(a, item), new Audio163047NoTrackInfoRunnable(a, item), new Audio163047TrackErrorRunnable(a));
	}

	/**
	 * Resolves to the inherited no-argument clearTrackInfo, not this one-argument static method,
	 * so it does not recurse.
	 */
	static void clearTrackInfo(Audio163047 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163047 a) {
		a.setTrackInfo(a.infoName, a.infoTitle, a.infoArtist, a.infoAlbum, a.infoComment, a.infoFileName);
	}

	static void refreshTrackViews(Audio163047 a) {
		a.refreshViews();
	}
}
