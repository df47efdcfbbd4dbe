/*
 * Activity variant that routes track loading through Audio162575ResultCallback, which calls
 * handleTrackResult with the captured item. That method builds an info callback, a fallback task
 * and an error task; the first two fill the info fields, push them with updateInfoDialog and then
 * set infoReady.
 */
package com.ol.alquran.terbaru;

public class Audio162575 extends AudioActivity {
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, infoComment, infoDetails, infoLocation;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162575ResultCallback(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162575_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162575_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162575InfoCallback(this, item), new Audio162575FallbackTask(this, item), new Audio162575ErrorTask(this));
	}

	void stopInfoLoading() {
		clearTrackInfo();
	}

	void updateInfoDialog() {
		setTrackInfo(infoTitle, infoArtist, infoAlbum, infoComment, infoDetails, infoLocation);
	}

	void refreshControls() {
		refreshViews();
	}
}
