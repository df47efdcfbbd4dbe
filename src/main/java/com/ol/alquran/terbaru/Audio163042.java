/*
 * Activity variant that keeps its playlist in Audio163042_PlaylistManager and holds the six text
 * fields for the track info dialog. A result goes through handleTrackResult to handleResult with
 * an info handler, a no-info runnable and an error runnable; the first two fill these fields and
 * set trackInfoShown.
 */
package com.ol.alquran.terbaru;

public class Audio163042 extends AudioActivity {
	String lookupMessage;
	String infoTitle, infoHeading, infoSummary, infoDetails, infoExtra, infoSource;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163042TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163042_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163042_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163042 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163042TrackInfoListener(a, item), new Audio163042NoTrackInfoRunnable(a, item), new Audio163042TrackErrorRunnable(a));
	}

	static void finishTrackLookup(Audio163042 a) {
		a.clearTrackInfo();
	}

	static void updateTrackViews(Audio163042 a) {
		// The six fields are passed by position, so they must be assigned before this call.
		a.setTrackInfo(a.infoTitle, a.infoHeading, a.infoSummary, a.infoDetails, a.infoExtra, a.infoSource);
	}

	static void prepareTrackDisplay(Audio163042 a) {
		a.refreshViews();
	}
}
