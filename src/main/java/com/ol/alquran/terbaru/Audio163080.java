/*
 * Ties this activity to its playlist holder and to callbacks that fill its info fields.
 * showLoadedTrackInfo gives handleResult a listener that fills the fields from a TrackInfo, a
 * runnable that fills them from the title and path, and a runnable that shows a toast.
 */
package com.ol.alquran.terbaru;

public class Audio163080 extends AudioActivity {
	String lastTrackErrorUrl;
	String infoName, infoPrimary, infoSecondary, infoExtra, infoComment, infoPath;
	/**
	 * Both info callbacks set this to true before showing dialog 2.
	 */
	boolean infoAvailable;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163080TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163080_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163080_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void showLoadedTrackInfo(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163080TrackInfoListener(this, item), new Audio163080NoTrackInfoRunnable(this, item), new Audio163080TrackErrorRunnable(this));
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
