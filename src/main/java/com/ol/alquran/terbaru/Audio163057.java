/*
 * Activity that feeds item-bound callbacks into the inherited track flow through static helpers.
 * handleTrackResult passes handleResult an info listener, a no-info runnable and an error
 * runnable. The first two fill title, artist, album, year, comment and path, call updateTrackInfo,
 * set trackInfoReady and show dialog 2. The error runnable only shows a toast.
 */
package com.ol.alquran.terbaru;

public class Audio163057 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackPath;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163057TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163057_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163057_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163057 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163057TrackInfoListener(a, item), new Audio163057NoTrackInfoRunnable(a, item), new Audio163057TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163057 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163057 a) {
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackYear, a.trackComment, a.trackPath);
	}

	static void refreshTrackViews(Audio163057 a) {
		a.refreshViews();
	}
}
