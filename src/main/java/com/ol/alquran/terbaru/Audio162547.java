/*
 * Activity that shows details for one audio item, reached by its listener classes through these
 * static helpers. handleTrackResult builds the info, no-info and error callbacks for an item.
 * updateTrackInfo passes the six info fields to setTrackInfo. The playlist is kept by
 * Audio162547_PlaylistManager.
 */
package com.ol.alquran.terbaru;

public class Audio162547 extends AudioActivity {
	String errorMessage;
	String infoName, infoTitle, infoArtist, infoAlbum, infoComment, infoUrl;
	boolean infoAvailable;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162547TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162547_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162547_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162547 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162547TrackInfoListener(a, item), new Audio162547NoTrackInfoRunnable(a, item), new Audio162547TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162547 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162547 a) {
		// infoName holds the item title and infoTitle holds the title from TrackInfo; both are
		// read at call time, so they must be assigned first.
		a.setTrackInfo(a.infoName, a.infoTitle, a.infoArtist, a.infoAlbum, a.infoComment, a.infoUrl);
	}

	static void refreshTrackViews(Audio162547 a) {
		a.refreshViews();
	}
}
