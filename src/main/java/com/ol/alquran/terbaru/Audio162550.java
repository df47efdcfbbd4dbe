/*
 * Audio activity that keeps its playlist in Audio162550_PlaylistManager and routes track results
 * through the inherited handleResult. Companion callbacks fill the info fields, push them through
 * updateTrackInfo, set infoAvailable and open dialog 2. The static helpers let those classes reach
 * clearTrackInfo, setTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio162550 extends AudioActivity {
	String errorMessage;
	String infoName, infoTitle, infoArtist, infoAlbum, infoComment, infoUrl;
	boolean infoAvailable;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162550TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162550_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162550_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162550 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162550TrackInfoListener(a, item), new Audio162550NoTrackInfoRunnable(a, item), new Audio162550TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162550 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162550 a) {
		// The argument order is name, title, artist, album, comment and url, so callers must fill
		// all six fields before calling this.
		a.setTrackInfo(a.infoName, a.infoTitle, a.infoArtist, a.infoAlbum, a.infoComment, a.infoUrl);
	}

	static void refreshTrackViews(Audio162550 a) {
		a.refreshViews();
	}
}
