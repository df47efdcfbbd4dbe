/*
 * Screen built on AudioActivity that keeps its playlist in Audio133013_PlaylistManager.
 * handleTrackResult binds each result's callbacks to one item, and the static helpers give them
 * the inherited clearTrackInfo, setTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio133013 extends AudioActivity {
	String statusMessage;
	String infoTitle, infoPrimary, infoSecondary, infoExtra, infoNote, infoSource;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio133013TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio133013_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio133013_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio133013 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio133013TrackInfoListener(a, item), new Audio133013NoTrackInfoRunnable(a, item), new Audio133013TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio133013 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio133013 a) {
		// The info listener fills infoPrimary, infoSecondary and infoExtra from artist, album and
		// year before this runs.
		a.setTrackInfo(a.infoTitle, a.infoPrimary, a.infoSecondary, a.infoExtra, a.infoNote, a.infoSource);
	}

	static void refreshTrackViews(Audio133013 a) {
		a.refreshViews();
	}
}
