/*
 * Audio activity with its own playlist in Audio162553_PlaylistManager, whose track results go
 * through the inherited handleResult with three companion callbacks built for each item. Those
 * callbacks fill the track fields, call updateTrackInfo, set trackInfoReady and open dialog 2,
 * while the load listener keeps trackErrorMessage.
 */
package com.ol.alquran.terbaru;

public class Audio162553 extends AudioActivity {
	String trackErrorMessage;
	String trackTitle, trackArtist, trackAlbum, trackLabel, trackNote, trackLink;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162553TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162553_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162553_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162553 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162553TrackInfoListener(a, item), new Audio162553NoTrackInfoRunnable(a, item), new Audio162553TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162553 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162553 a) {
		// trackLabel fills the fourth slot, and the info listener stores the genre in it.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackLabel, a.trackNote, a.trackLink);
	}

	static void refreshTrackViews(Audio162553 a) {
		a.refreshViews();
	}
}
