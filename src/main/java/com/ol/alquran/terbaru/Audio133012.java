/*
 * Screen built on AudioActivity that keeps its playlist in Audio133012_PlaylistManager.
 * handleTrackResult binds each result's callbacks to one item, and the static helpers give them
 * the inherited clearTrackInfo, setTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio133012 extends AudioActivity {
	String statusMessage;
	String infoTitle, infoPrimary, infoSecondary, infoExtra, infoNote, infoSource;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio133012TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio133012_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio133012_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio133012 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio133012TrackInfoListener(a, item), new Audio133012NoTrackInfoRunnable(a, item), new Audio133012TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio133012 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio133012 a) {
		// The info listener fills infoPrimary, infoSecondary and infoExtra from artist, album and
		// year before this runs.
		a.setTrackInfo(a.infoTitle, a.infoPrimary, a.infoSecondary, a.infoExtra, a.infoNote, a.infoSource);
	}

	static void refreshTrackViews(Audio133012 a) {
		a.refreshViews();
	}
}
