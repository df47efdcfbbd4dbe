package com.ol.alquran.terbaru;

public class Audio162587 extends AudioActivity {
	String trackErrorMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162587$16(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162587_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162587_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162587$17(this, item), new Audio162587$18(this, item), new Audio162587$19(this));
	}

	void updateTrackInfo() {
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription);
	}

	void refreshControls() {
		refreshViews();
	}
}
