/*
 * Activity whose track results pass through handleTrackResult to a tag listener, a
 * TrackInfoReadyRunnable and an error runnable for the item. The tag listener fills title, artist,
 * album, year and path, and blanks infoExtra. It then calls updateTrackInfo, sets infoLoaded and
 * refreshes the views.
 */
package com.ol.alquran.terbaru;

public class Audio162598 extends AudioActivity {
	String loadMessage;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoExtra, infoPath;
	boolean infoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162598_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162598_PlaylistManager.setPlaylist(playlist);
	}

	static void handleTrackResult(Audio162598 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162598TrackInfoListener(a, item), new TrackInfoReadyRunnable(a, item), new Audio162598TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162598 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162598 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoExtra, a.infoPath);
	}

	static void refreshTrackViews(Audio162598 a) {
		a.refreshViews();
	}
}
