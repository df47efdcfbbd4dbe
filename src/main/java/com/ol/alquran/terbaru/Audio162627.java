/*
 * Activity that links track lookups for playlist items to its own track fields. trackLoadListener
 * binds one item into a listener; its result comes back through handleTrackResult, which gives
 * handleResult three callbacks for that item, and they fill the fields through the static helpers.
 */
package com.ol.alquran.terbaru;

public class Audio162627 extends AudioActivity {
	String lastErrorMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackPath;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162627TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162627_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162627_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162627 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162627TrackInfoListener(a, item), new Audio162627NoTrackInfoRunnable(a, item), new Audio162627TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162627 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162627 a) {
		// Callbacks must set all six fields before this call.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackGenre, a.trackComment, a.trackPath);
	}

	static void refreshTrackViews(Audio162627 a) {
		a.refreshViews();
	}
}
