/*
 * Activity variant that keeps its playlist through Audio162578_PlaylistManager. Its load listener
 * sends results to onTrackSearchResult, which creates an info listener, a no-info runnable and an
 * error runnable for the item. The no-info runnable calls removeSearchResults, writes the six info
 * fields, pushes them with updateNowPlaying and sets hasTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio162578 extends AudioActivity {
	String searchErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoComment, infoNotes, infoLocation;
	boolean hasTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162578TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162578_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162578_PlaylistManager.setPlaylist(playlist);
	}

	void onTrackSearchResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162578TrackInfoListener(this, item), new Audio162578NoTrackInfoRunnable(this, item), new Audio162578TrackErrorRunnable(this));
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
