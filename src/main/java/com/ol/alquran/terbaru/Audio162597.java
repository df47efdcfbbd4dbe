package com.ol.alquran.terbaru;

public class Audio162597 extends AudioActivity {
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoPlaylist, infoUrl;
	boolean showingTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162597$16(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162597_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162597_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162597 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162597$17(a, item), new Audio162597$18(a, item), new Audio162597$19(a));
	}

	static void clearTrackInfo(Audio162597 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162597 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoPlaylist, a.infoUrl);
	}

	static void refreshTrackViews(Audio162597 a) {
		a.refreshViews();
	}
}
