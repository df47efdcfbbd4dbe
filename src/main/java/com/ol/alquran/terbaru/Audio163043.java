/*
 * Activity variant that keeps its playlist in Audio163043_PlaylistManager and holds the six text
 * fields for the track info dialog. A result goes through handleTrackResult to handleResult with
 * an info handler, a no-info runnable and an error runnable; the first two fill these fields and
 * set trackInfoShown.
 */
package com.ol.alquran.terbaru;

public class Audio163043 extends AudioActivity {
	String lookupMessage;
	String infoTitle, infoHeading, infoSummary, infoDetails, infoExtra, infoSource;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163043TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163043_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163043_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163043 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163043TrackInfoListener(a, item), new Audio163043NoTrackInfoRunnable(a, item), new Audio163043TrackErrorRunnable(a));
	}

	static void finishTrackLookup(Audio163043 a) {
		a.clearTrackInfo();
	}

	static void updateTrackViews(Audio163043 a) {
		// The six fields are passed by position, so they must be assigned before this call.
		a.setTrackInfo(a.infoTitle, a.infoHeading, a.infoSummary, a.infoDetails, a.infoExtra, a.infoSource);
	}

	static void prepareTrackDisplay(Audio163043 a) {
		a.refreshViews();
	}
}
