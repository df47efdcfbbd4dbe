/*
 * Turns a finished load for one item into dialog state: onTrackLoaded hands handleResult a details
 * listener, a no-details runnable and an error runnable, and the first two fill the info fields,
 * call applyTrackInfo and set trackInfoReady.
 */
package com.ol.alquran.terbaru;

public class Audio162609 extends AudioActivity {
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162609TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162609_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162609_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void onTrackLoaded(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162609TrackInfoListener(this, item), new Audio162609NoTrackInfoRunnable(this, item), new Audio162609TrackErrorRunnable(this));
	}

	void cancelTrackInfoRequest() {
		clearTrackInfo();
	}

	void applyTrackInfo() {
		setTrackInfo(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath);
	}
}
