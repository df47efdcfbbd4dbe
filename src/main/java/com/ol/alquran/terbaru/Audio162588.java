/*
 * Audio162588 passes each track-load result, via playTrackResult, to the inherited handleResult
 * with three new callbacks. The wrappers are thin: resetTitleDurationBufferUpdate only calls
 * clearTrackInfo, setIcons only hands the six info fields to setTrackInfo, and
 * setVisibilityMutedButtons only calls refreshViews. The callbacks write the fields and
 * trackInfoReady themselves.
 */
package com.ol.alquran.terbaru;

public class Audio162588 extends AudioActivity {
	String lastErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoComment, infoDetails, infoDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162588TrackLoadListener(this, item);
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
		handleResult(result, new Audio162588TrackInfoListener(this, item), new Audio162588NoTrackInfoRunnable(this, item), new Audio162588TrackErrorRunnable(this));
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
