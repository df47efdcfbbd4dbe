package com.ol.alquran.terbaru;

public class Audio162626 extends AudioActivity {
	String lastErrorMessage;
	String trackTitle, trackArtist, trackAlbum, trackDescription, trackComment, trackUrl;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162626$16(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162626_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162626_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void onTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162626$17(this, item), new Audio162626$18(this, item), new Audio162626$19(this));
	}

	void applyTrackInfo() {
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackDescription, trackComment, trackUrl);
	}

	void updateTrackViews() {
		refreshViews();
	}
}
