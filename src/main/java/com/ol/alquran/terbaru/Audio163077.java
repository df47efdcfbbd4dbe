/*
 * Ties this activity to the last playlist held by its playlist manager and to callbacks that fill
 * its info fields. onTrackResult gives handleResult three callbacks bound to this activity, and
 * these call the instance helpers below to clear, apply and refresh.
 */
package com.ol.alquran.terbaru;

public class Audio163077 extends AudioActivity {
	String trackInfoError;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
	/**
	 * Both info callbacks set this to true, and nothing here resets it.
	 */
	boolean showingTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163077TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163077_PlaylistManager.getLastPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163077_PlaylistManager.setLastPlaylist(playlist);
	}

	void onTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163077TrackInfoListener(this, item), new Audio163077NoTrackInfoRunnable(this, item), new Audio163077TrackErrorRunnable(this));
	}

	void stopTrackInfoLookup() {
		clearTrackInfo();
	}

	void updateTrackInfo() {
		setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath);
	}

	void prepareTrackInfoDialog() {
		refreshViews();
	}
}
