package com.ol.alquran.terbaru;

public class Audio162588 extends AudioActivity {
	String lastErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoComment, infoDetails, infoDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162588$16(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162588_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162588_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void playTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162588$17(this, item), new Audio162588$18(this, item), new Audio162588$19(this));
	}

	void resetTitleDurationBufferUpdate() {
		clearTrackInfo();
	}

	void setIcons() {
		setTrackInfo(infoTitle, infoArtist, infoAlbum, infoComment, infoDetails, infoDescription);
	}

	void setVisibilityMutedButtons() {
		refreshViews();
	}
}
