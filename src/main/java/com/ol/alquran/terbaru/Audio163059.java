/*
 * Adapts the shared audio activity for one playlist manager and one set of six track-info fields.
 * handleTrackResult passes a load result to handleResult with three callbacks: an info listener, a
 * no-info fallback and an error toast. The first two call clearTrackInfo, write the fields, then
 * updateTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio163059 extends AudioActivity {
	String trackErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoDetails, infoExtra, infoDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163059TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163059_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163059_PlaylistManager.setPlaylist(playlist);
	}

	static void handleTrackResult(Audio163059 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163059TrackInfoListener(a, item), new Audio163059NoTrackInfoRunnable(a, item), new Audio163059TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163059 a) {
		a.clearTrackInfo();
	}

	/**
	 * Sends whatever the fields hold at call time, so callers must assign all six first.
	 */
	static void updateTrackInfo(Audio163059 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoDetails, a.infoExtra, a.infoDescription);
	}

	static void refreshTrackViews(Audio163059 a) {
		a.refreshViews();
	}
}
