/*
 * Audio162585 passes each track-load result to the inherited handleResult with three new
 * callbacks. The two item-bound ones call clearTrackInfo directly, fill the six track fields, push
 * them through updateTrackInfo, set trackInfoReady and open dialog 2. The third shows a toast, and
 * trackErrorMessage is written by the load listener.
 */
package com.ol.alquran.terbaru;

public class Audio162585 extends AudioActivity {
	String trackErrorMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162585TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162585_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162585_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162585TrackInfoListener(this, item), new Audio162585NoTrackInfoRunnable(this, item), new Audio162585TrackErrorRunnable(this));
	}

	void updateTrackInfo() {
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription);
	}

	void refreshControls() {
		refreshViews();
	}
}
