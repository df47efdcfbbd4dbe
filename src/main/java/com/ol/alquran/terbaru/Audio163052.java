/*
 * Activity that runs the shared AudioActivity track flow with the AudioPlayer callback classes and
 * keeps its playlist through static calls on Audio163052_PlaylistManager. handleTrackResult builds
 * fresh callbacks for each result and hands them to the inherited handleResult. updateTrackInfo
 * sends the six track fields to setTrackInfo in declaration order, so they must be assigned before
 * it runs.
 */
package com.ol.alquran.terbaru;

public class Audio163052 extends AudioActivity {
	String lastErrorMessage;
	String trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackLink;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new AudioPlayerLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163052_PlaylistManager.getCachedPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163052_PlaylistManager.setCachedPlaylist(playlist);
	}

	static void handleTrackResult(Audio163052 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new AudioPlayerInfoListener(a, item), new AudioPlayerPlayRunnable(a, item), new AudioPlayerTrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163052 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163052 a) {
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackYear, a.trackComment, a.trackLink);
	}

	static void refreshTrackViews(Audio163052 a) {
		a.refreshViews();
	}
}
