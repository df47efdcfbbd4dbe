/*
 * Screen built on AudioActivity that keeps its playlist in Audio133004_PlaylistManager.
 * handleTrackResult pairs each result with callbacks bound to one item, and the static helpers let
 * those callbacks reach the inherited clearTrackInfo, setTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio133004 extends AudioActivity {
	String lookupError;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio133004TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio133004_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio133004_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio133004 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio133004TrackInfoListener(a, item), new Audio133004NoTrackInfoRunnable(a, item), new Audio133004TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio133004 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio133004 a) {
		// The fields are passed as they stand, so the callbacks assign all six before calling
		// this.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoPath);
	}

	static void refreshTrackViews(Audio133004 a) {
		a.refreshViews();
	}
}
