/*
 * Audio screen whose playlist is kept by Audio163082_PlaylistManager, the service AudioActivity
 * starts by this class name plus "_PlaylistManager". handleTrackResult gives handleResult this
 * screen's three track-info callbacks. Those callbacks call back through the static helpers to
 * clear, store and redraw.
 */
package com.ol.alquran.terbaru;

public class Audio163082 extends AudioActivity {
	String lastErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163082TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163082_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163082_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163082 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163082TrackInfoListener(a, item), new Audio163082NoTrackInfoRunnable(a, item), new Audio163082TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163082 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163082 a) {
		// This order is the line order of dialog 2. Empty fields get no line there, so a blank
		// artist, album or genre is simply missing.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoLocation);
	}

	static void refreshTrackViews(Audio163082 a) {
		a.refreshViews();
	}
}
