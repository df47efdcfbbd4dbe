/*
 * Activity that keeps per-track info in six string fields and passes them through the static
 * updateTrackInfo to setTrackInfo in title, artist, album, year, extra, path order.
 * handleTrackResult creates fresh callbacks for each result: two get the activity and the item,
 * and the third gets only the activity.
 */
package com.ol.alquran.terbaru;

public class Audio162599 extends AudioActivity {
	String loadMessage;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoExtra, infoPath;
	boolean infoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new TrackLoadListenerB(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162599_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162599_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162599 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new TrackInfoCallbackB(a, item), new TrackInfoReadyRunnableB(a, item), new TrackInfoErrorRunnableB(a));
	}

	static void clearTrackInfo(Audio162599 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162599 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoExtra, a.infoPath);
	}

	static void refreshTrackViews(Audio162599 a) {
		a.refreshViews();
	}
}
