/*
 * Activity variant that reads and writes its playlist through static calls on
 * Audio162568_PlaylistManager and loads tracks through its own listener classes. The load listener
 * sends each result to handleTrackResult, which builds the info, no-info and error handlers for
 * the item and passes them to handleResult.
 */
package com.ol.alquran.terbaru;

public class Audio162568 extends AudioActivity {
	String trackLoadMessage;
	String infoTitle, infoArtist, infoAlbum, infoComment, infoExtra, infoLocation;
	boolean trackInfoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162568TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162568_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162568_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162568 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162568TrackInfoListener(a, item), new Audio162568NoTrackInfoRunnable(a, item), new Audio162568TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162568 a) {
		a.clearTrackInfo();
	}

	/**
	 * Both handler paths fill all six fields first; infoExtra is blank in each, so the fifth
	 * argument is always empty.
	 */
	static void updateTrackInfo(Audio162568 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoComment, a.infoExtra, a.infoLocation);
	}

	static void refreshTrackViews(Audio162568 a) {
		a.refreshViews();
	}
}
