/*
 * Activity variant with its playlist in Audio163048_PlaylistManager and six fields shown in the
 * track dialog. handleTrackResult hands handleResult an info listener, a no-info runnable and an
 * error runnable; the first two fill these fields, set trackInfoRequested and open dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio163048 extends AudioActivity {
	String trackErrorMessage;
	String trackName, trackTitle, trackArtist, trackAlbum, trackComment, trackSource;
	boolean trackInfoRequested;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163048TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163048_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163048_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163048 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163048TrackInfoListener(a, item), new Audio163048NoTrackInfoRunnable(a, item), new Audio163048TrackErrorRunnable(a));
	}

	/**
	 * Resolves to the inherited no-argument clearTrackInfo, not this static overload, so it does
	 * not recurse.
	 */
	static void clearTrackInfo(Audio163048 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163048 a) {
		// Arguments go by position: trackName holds the item title, trackTitle the fetched title.
		a.setTrackInfo(a.trackName, a.trackTitle, a.trackArtist, a.trackAlbum, a.trackComment, a.trackSource);
	}

	static void refreshTrackViews(Audio163048 a) {
		a.refreshViews();
	}
}
