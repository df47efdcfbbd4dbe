/*
 * Activity that keeps the current track's display fields and hands each load result to
 * handleResult with info, no-info and error handlers made for the same item. The handlers fill
 * infoTitle through infoPath, with a year in place of a genre, then call updateTrackInfo to pass
 * them on.
 */
package com.ol.alquran.terbaru;

public class Audio162621 extends AudioActivity {
	/**
	 * Written by the load listener for two error codes only; other codes leave it as it was.
	 */
	String trackLoadError;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162621TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162621_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162621_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162621 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162621TrackInfoListener(a, item), new Audio162621NoTrackInfoRunnable(a, item), new Audio162621TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162621 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162621 a) {
		// Argument order is title, artist, album, year, comment, path; any new field must be added
		// in the position setTrackInfo expects.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoPath);
	}

	static void refreshTrackViews(Audio162621 a) {
		a.refreshViews();
	}
}
