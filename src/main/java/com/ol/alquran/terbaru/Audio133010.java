/*
 * Screen built on AudioActivity that keeps its playlist in Audio133010_PlaylistManager.
 * handleTrackResult pairs each result with callbacks bound to one item, and the static helpers let
 * those callbacks reach the inherited clearTrackInfo, setTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio133010 extends AudioActivity {
	String trackErrorMessage;
	String infoName, infoTitle, infoArtist, infoAlbum, infoComment, infoUrl;
	boolean infoDialogRequested;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio133010TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio133010_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio133010_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio133010 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio133010TrackInfoListener(a, item), new Audio133010NoTrackInfoRunnable(a, item), new Audio133010TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio133010 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio133010 a) {
		// infoName is passed first, and the callbacks assign all six fields before this runs.
		a.setTrackInfo(a.infoName, a.infoTitle, a.infoArtist, a.infoAlbum, a.infoComment, a.infoUrl);
	}

	static void refreshTrackViews(Audio133010 a) {
		a.refreshViews();
	}
}
