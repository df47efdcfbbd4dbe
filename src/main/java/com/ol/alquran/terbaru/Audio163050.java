/*
 * Activity variant with its playlist in Audio163050_PlaylistManager and six fields for the track
 * dialog. handleTrackResult builds an info listener, a no-info runnable and an error runnable,
 * each bound to this activity, and hands them with the result to handleResult.
 */
package com.ol.alquran.terbaru;

public class Audio163050 extends AudioActivity {
	String trackErrorMessage;
	String trackName, trackTitle, trackArtist, trackAlbum, trackComment, trackSource;
	boolean trackInfoRequested;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163050TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163050_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163050_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163050 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163050TrackInfoListener(a, item), new Audio163050NoTrackInfoRunnable(a, item), new Audio163050TrackErrorRunnable(a));
	}

	/**
	 * Resolves to the inherited no-argument clearTrackInfo, not this static overload, so it does
	 * not recurse.
	 */
	static void clearTrackInfo(Audio163050 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163050 a) {
		// The six fields are passed by position, so they must be assigned before this call.
		a.setTrackInfo(a.trackName, a.trackTitle, a.trackArtist, a.trackAlbum, a.trackComment, a.trackSource);
	}

	static void refreshTrackViews(Audio163050 a) {
		a.refreshViews();
	}
}
