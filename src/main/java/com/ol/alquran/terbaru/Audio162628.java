/*
 * Activity that connects track lookups for playlist items to its six track fields and ready flag.
 * trackLoadListener binds one item into a listener whose result reaches applyTrackResult, which
 * hands handleResult three callbacks for that item; the callbacks clear, fill and push the fields
 * through the static helpers.
 */
package com.ol.alquran.terbaru;

public class Audio162628 extends AudioActivity {
	String errorMessage;
	String fileName, title, artist, album, subtitle, location;
	boolean ready;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162628TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162628_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162628_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void applyTrackResult(Audio162628 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162628TrackInfoListener(a, item), new Audio162628NoTrackInfoRunnable(a, item), new Audio162628TrackErrorRunnable(a));
	}

	static void clearTrackFields(Audio162628 a) {
		a.clearTrackInfo();
	}

	static void updateTrackView(Audio162628 a) {
		a.setTrackInfo(a.fileName, a.title, a.artist, a.album, a.subtitle, a.location);
	}

	static void prepareTrackPlayback(Audio162628 a) {
		a.refreshViews();
	}
}
