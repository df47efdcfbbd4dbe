/*
 * Screen built on AudioActivity that keeps its playlist in Audio133015_PlaylistManager, and
 * handleTrackResult binds each result's callbacks to one item. Of the helpers, clearPlayback runs
 * clearTrackInfo, refreshTrackDisplay passes the six info fields to setTrackInfo, and
 * loadTrackArtwork runs refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio133015 extends AudioActivity {
	String trackLoadError;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio133015TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio133015_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio133015_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio133015 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio133015TrackInfoListener(a, item), new Audio133015NoTrackInfoRunnable(a, item), new Audio133015TrackErrorRunnable(a));
	}

	static void clearPlayback(Audio133015 a) {
		a.clearTrackInfo();
	}

	static void refreshTrackDisplay(Audio133015 a) {
		// The fields are read at call time, so the callbacks assign them first.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoPath);
	}

	static void loadTrackArtwork(Audio133015 a) {
		a.refreshViews();
	}
}
