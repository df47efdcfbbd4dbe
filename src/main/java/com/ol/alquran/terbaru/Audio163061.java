/*
 * Ties the activity to the current playlist of Audio163061_PlaylistManager and hands each load
 * result to handleResult with info, no-info and error callbacks. The info and no-info callbacks
 * clear the info, write the six fields, push them through updateTrackInfo and set pendingPlay
 * before showing dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio163061 extends AudioActivity {
	String errorMessage;
	String itemName, artist, album, title, itemSource, itemPath;
	boolean pendingPlay;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163061TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163061_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163061_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163061 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163061TrackInfoListener(a, item), new Audio163061NoTrackInfoRunnable(a, item), new Audio163061TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163061 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163061 a) {
		// Both callbacks write item.path into itemName and itemPath, and an empty string into
		// itemSource.
		a.setTrackInfo(a.itemName, a.artist, a.album, a.title, a.itemSource, a.itemPath);
	}

	static void refreshTrackViews(Audio163061 a) {
		a.refreshViews();
	}
}
