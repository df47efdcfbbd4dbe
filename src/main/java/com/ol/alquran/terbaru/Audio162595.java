/*
 * Audio162595 uses static helpers that take the activity as an argument. handleTrackResult passes
 * a track-load result to the inherited handleResult with three new callbacks, two of them bound to
 * the item. The other helpers forward to clearTrackInfo, setTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio162595 extends AudioActivity {
	String trackMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162595TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162595_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162595_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162595 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162595TrackInfoListener(a, item), new Audio162595NoTrackInfoRunnable(a, item), new Audio162595TrackErrorRunnable(a));
	}

	/**
	 * a.clearTrackInfo() takes no arguments, so it reaches the inherited instance method rather
	 * than this static one.
	 */
	static void clearTrackInfo(Audio162595 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162595 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoPath);
	}

	static void refreshTrackViews(Audio162595 a) {
		a.refreshViews();
	}
}
