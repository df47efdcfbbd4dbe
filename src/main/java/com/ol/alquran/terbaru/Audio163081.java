/*
 * Ties this activity to its playlist holder and to callbacks that fill its info fields.
 * showLoadedTrackInfo gives handleResult three callbacks built for the item, and one of them fills
 * the fields from the title and path alone before showing dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio163081 extends AudioActivity {
	String lastTrackErrorUrl;
	String infoName, infoPrimary, infoSecondary, infoExtra, infoComment, infoPath;
	/**
	 * The callback that shows only the title and path sets this to true just before showing dialog
	 * 2.
	 */
	boolean infoAvailable;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163081TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163081_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163081_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void showLoadedTrackInfo(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163081TrackInfoListener(this, item), new Audio163081NoTrackInfoRunnable(this, item), new Audio163081TrackErrorRunnable(this));
	}

	void endTrackInfoRequest() {
		clearTrackInfo();
	}

	void updateInfoFields() {
		setTrackInfo(infoName, infoPrimary, infoSecondary, infoExtra, infoComment, infoPath);
	}

	void prepareInfoDialog() {
		refreshViews();
	}
}
