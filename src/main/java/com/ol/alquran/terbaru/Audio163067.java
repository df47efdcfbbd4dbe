/*
 * Hosts track playback for the playlist kept by Audio163067_PlaylistManager and turns each loaded
 * track into an info dialog. trackLoadListener binds a listener to one item, and handleTrackResult
 * passes the result to three per-item callbacks. The callbacks fill the six track fields, then
 * call updateTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio163067 extends AudioActivity {
	String errorMessage;
	String trackTitle, artist, album, genre, lyrics, trackPath;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163067TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163067_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163067_PlaylistManager.setLoadedPlaylist(playlist);
	}

	static void handleTrackResult(Audio163067 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163067TrackInfoListener(a, item), new Audio163067NoTrackInfoRunnable(a, item), new Audio163067TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163067 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163067 a) {
		// setTrackInfo's arguments are positional, so lyrics always fills the fifth slot; the
		// callbacks set it to an empty string first.
		a.setTrackInfo(a.trackTitle, a.artist, a.album, a.genre, a.lyrics, a.trackPath);
	}

	static void refreshTrackViews(Audio163067 a) {
		a.refreshViews();
	}
}
