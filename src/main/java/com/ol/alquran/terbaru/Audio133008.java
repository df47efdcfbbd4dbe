/*
 * Screen built on AudioActivity that keeps its playlist in Audio133008_PlaylistManager.
 * handleTrackResult pairs each result with callbacks bound to one item, and the static helpers let
 * those callbacks reach the inherited clearTrackInfo, setTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio133008 extends AudioActivity {
	String lookupError;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio133008TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio133008_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio133008_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio133008 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio133008TrackInfoListener(a, item), new Audio133008NoTrackInfoRunnable(a, item), new Audio133008TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio133008 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio133008 a) {
		// The fields are passed as they stand, so the callbacks assign all six before calling
		// this.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoPath);
	}

	static void refreshTrackViews(Audio133008 a) {
		a.refreshViews();
	}
}
