/*
 * Audio screen whose playlist is kept by Audio163085_PlaylistManager, found by this class name
 * plus "_PlaylistManager". handleTrackResult gives handleResult the three Audio163085 callbacks,
 * and handleResult runs one of them per outcome. The callbacks fill the info fields, then store
 * them and redraw through the static helpers.
 */
package com.ol.alquran.terbaru;

public class Audio163085 extends AudioActivity {
	String failedTrackFile;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163085TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163085_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163085_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163085 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163085TrackInfoListener(a, item), new Audio163085NoTrackInfoRunnable(a, item), new Audio163085TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163085 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163085 a) {
		// infoYear takes the fourth slot and infoDescription the sixth. Dialog 2 lists them in
		// that place, unless they are empty.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoDescription);
	}

	static void refreshTrackViews(Audio163085 a) {
		a.refreshViews();
	}
}
