/*
 * Audio activity with its playlist in Audio162563_PlaylistManager that sends each track result
 * through the inherited handleResult with callbacks built for that item. The callbacks fill the
 * track fields, call updateTrackInfo, set trackInfoReady and show dialog 2, and the load listener
 * records errorMessage.
 */
package com.ol.alquran.terbaru;

public class Audio162563 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackPath;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162563TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162563_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162563_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162563 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162563TrackInfoListener(a, item), new Audio162563NoTrackInfoRunnable(a, item), new Audio162563TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162563 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162563 a) {
		// trackGenre takes the fourth slot, and trackPath, always from the item's path, takes the
		// last.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackGenre, a.trackComment, a.trackPath);
	}

	static void refreshTrackViews(Audio162563 a) {
		a.refreshViews();
	}
}
