/*
 * Activity that sends each loaded track result through handleTrackResult to three callbacks built
 * for the item; the tag listener and the no-tag runnable fill the info fields and set infoReady,
 * while the error runnable only toasts.
 */
package com.ol.alquran.terbaru;

public class Audio162596 extends AudioActivity {
	String trackMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162596TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162596_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162596_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162596 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162596TrackInfoListener(a, item), new Audio162596NoTrackInfoRunnable(a, item), new Audio162596TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162596 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162596 a) {
		// The argument order decides what setTrackInfo receives; the fifth slot gets infoComment,
		// which both field-writing callbacks set to an empty string.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoPath);
	}

	static void refreshTrackViews(Audio162596 a) {
		a.refreshViews();
	}
}
