/*
 * Activity variant that keeps its playlist in Audio162577_PlaylistManager. Its load listener calls
 * onTrackResult, which builds the info, no-info and error handlers for the item; the success
 * handlers set the six track fields and push them through updateTrackViews.
 */
package com.ol.alquran.terbaru;

public class Audio162577 extends AudioActivity {
	String errorMessage;
	String trackUrl, title, artist, album, genre, trackExtra;
	boolean infoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162577TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162577_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162577_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void onTrackResult(Audio162577 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162577TrackInfoListener(a, item), new Audio162577NoTrackInfoRunnable(a, item), new Audio162577TrackErrorRunnable(a));
	}

	static void resetTrackInfo(Audio162577 a) {
		a.clearTrackInfo();
	}

	static void updateTrackViews(Audio162577 a) {
		// trackUrl is the item's path and trackExtra is the item's description; title, artist and
		// album come from the info or are blank, and genre is always blank.
		a.setTrackInfo(a.trackUrl, a.title, a.artist, a.album, a.genre, a.trackExtra);
	}

	static void prepareTrackDialog(Audio162577 a) {
		a.refreshViews();
	}
}
