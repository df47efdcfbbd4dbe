package com.ol.alquran.terbaru;

public class Audio163078 extends AudioActivity {
	String trackInfoError;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
	boolean showingTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163078$16(this, item);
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
		handleResult(result, new Audio163078$17(this, item), new Audio163078$18(this, item), new Audio163078$19(this));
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
