/*
 * Activity variant that keeps its playlist in Audio162571_PlaylistManager and handles track
 * loading with its own listener classes. Each loaded result reaches handleTrackResult, which
 * creates the info, no-info and error handlers for the item; the two success handlers fill the
 * info fields, push them through updateTrackInfo and set infoDialogShown.
 */
package com.ol.alquran.terbaru;

public class Audio162571 extends AudioActivity {
	String statusMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
	boolean infoDialogShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162571TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162571_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162571_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162571 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162571TrackInfoListener(a, item), new Audio162571NoTrackInfoRunnable(a, item), new Audio162571TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162571 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162571 a) {
		// Both success handlers always blank infoComment, so the fifth argument is empty; genre
		// comes fourth, from the track info or blank.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoLocation);
	}

	static void refreshTrackViews(Audio162571 a) {
		a.refreshViews();
	}
}
