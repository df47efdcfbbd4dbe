/*
 * Activity whose fileName, title, artist, album, subtitle, location and ready fields receive track
 * lookups for playlist items. Each item gets its own listener from trackLoadListener; results go
 * to applyTrackResult, which passes handleResult three callbacks bound to that item, and those use
 * the static helpers to clear, push and refresh.
 */
package com.ol.alquran.terbaru;

public class Audio163037 extends AudioActivity {
	String errorMessage;
	String fileName, title, artist, album, subtitle, location;
	boolean ready;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163037TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163037_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163037_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void applyTrackResult(Audio163037 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163037TrackInfoListener(a, item), new Audio163037NoTrackInfoRunnable(a, item), new Audio163037TrackErrorRunnable(a));
	}

	static void clearTrackFields(Audio163037 a) {
		a.clearTrackInfo();
	}

	static void updateTrackView(Audio163037 a) {
		a.setTrackInfo(a.fileName, a.title, a.artist, a.album, a.subtitle, a.location);
	}

	static void prepareTrackPlayback(Audio163037 a) {
		a.refreshViews();
	}
}
