/*
 * Routes playlists through the current playlist of Audio162062_PlaylistManager and turns each load
 * result into one of three callbacks via handleResult. The two success callbacks clear old info
 * first, then fill the six fields, and only after updateTrackInfo do they set pendingPlay and show
 * dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio163062 extends AudioActivity {
	String errorMessage;
	String itemName, artist, album, title, itemSource, itemPath;
	boolean pendingPlay;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163062TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163062_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163062_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163062 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163062TrackInfoListener(a, item), new Audio163062NoTrackInfoRunnable(a, item), new Audio163062TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163062 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163062 a) {
		// Field order matters: position four is title, taken from the fetched info rather than the
		// item.
		a.setTrackInfo(a.itemName, a.artist, a.album, a.title, a.itemSource, a.itemPath);
	}

	static void refreshTrackViews(Audio163062 a) {
		a.refreshViews();
	}
}
