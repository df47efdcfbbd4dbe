/*
 * Ties this activity to the current playlist of its playlist manager and to callbacks that fill
 * its info fields. onTrackResult gives handleResult three callbacks bound to this activity, and
 * these call the instance helpers below to clear, apply and refresh.
 */
package com.ol.alquran.terbaru;

public class Audio163078 extends AudioActivity {
	String trackInfoError;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
	/**
	 * Both info callbacks set this to true, and nothing here resets it.
	 */
	boolean showingTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163078TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163078_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163078_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void onTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163078TrackInfoListener(this, item), new Audio163078NoTrackInfoRunnable(this, item), new Audio163078TrackErrorRunnable(this));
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
