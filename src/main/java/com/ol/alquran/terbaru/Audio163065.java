/*
 * Same wiring as the sibling activity but bound to Audio163065_PlaylistManager: each load result
 * goes to handleResult with an info listener, a no-info fallback and an error toast. Success paths
 * clear info, fill the six fields, call updateTrackInfo, then set infoReady before dialog 2 opens.
 */
package com.ol.alquran.terbaru;

public class Audio163065 extends AudioActivity {
	String statusMessage;
	String infoTitle, infoArtist, infoAlbum, infoComment, infoNotes, infoDescription;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163065TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163065_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163065_PlaylistManager.setPlaylist(playlist);
	}

	static void handleTrackResult(Audio163065 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163065TrackInfoListener(a, item), new Audio163065NoTrackInfoRunnable(a, item), new Audio163065TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163065 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163065 a) {
		// Pushes the current field values; callers assign every field first so no earlier item's
		// values show.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoComment, a.infoNotes, a.infoDescription);
	}

	static void refreshTrackViews(Audio163065 a) {
		a.refreshViews();
	}
}
