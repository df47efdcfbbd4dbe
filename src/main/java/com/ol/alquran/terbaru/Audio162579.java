/*
 * Audio162579 passes each track-load result to the inherited handleResult together with three new
 * callbacks. The callbacks write infoTitle through infoLocation and hasTrackInfo directly. They
 * also call updateNowPlaying, removeSearchResults and invalidateTracksGridView, which only forward
 * to setTrackInfo, clearTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio162579 extends AudioActivity {
	String searchErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoComment, infoNotes, infoLocation;
	boolean hasTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162579TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162579_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162579_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void onTrackSearchResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162579TrackInfoListener(this, item), new Audio162579NoTrackInfoRunnable(this, item), new Audio162579TrackErrorRunnable(this));
	}

	void removeSearchResults() {
		clearTrackInfo();
	}

	void updateNowPlaying() {
		setTrackInfo(infoTitle, infoArtist, infoAlbum, infoComment, infoNotes, infoLocation);
	}

	void invalidateTracksGridView() {
		refreshViews();
	}
}
