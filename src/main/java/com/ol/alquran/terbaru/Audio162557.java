/*
 * Audio activity backed by Audio162557_PlaylistManager for its playlist, handing each item's track
 * result to the inherited handleResult with three callbacks. The callbacks assign the info fields,
 * call updateTrackInfo, set infoReady and open dialog 2, and the load listener keeps
 * loadErrorMessage.
 */
package com.ol.alquran.terbaru;

public class Audio162557 extends AudioActivity {
	String loadErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoDescription;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162557TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162557_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162557_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162557 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162557TrackInfoListener(a, item), new Audio162557NoTrackInfoRunnable(a, item), new Audio162557TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162557 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162557 a) {
		// The fourth slot is infoYear, taken from the track info's year, and the last is
		// infoDescription, taken from the item's description.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoDescription);
	}

	static void refreshTrackViews(Audio162557 a) {
		a.refreshViews();
	}
}
