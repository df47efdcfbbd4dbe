/*
 * Audio screen whose playlist is kept by Audio163087_PlaylistManager, found by this class name
 * plus "_PlaylistManager". onTrackResolved gives handleResult the three Audio163087 callbacks.
 * Those callbacks fill the six track fields, then call resetTrackState, updateTrackDisplay and
 * prepareDialog, which only clear the info, store it and redraw the list.
 */
package com.ol.alquran.terbaru;

public class Audio163087 extends AudioActivity {
	String errorMessage;
	String trackTitle, artist, album, composer, subtitle, filePath;
	boolean trackReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163087TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163087_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163087_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void onTrackResolved(Audio163087 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163087TrackInfoListener(a, item), new Audio163087NoTrackInfoRunnable(a, item), new Audio163087TrackErrorRunnable(a));
	}

	static void resetTrackState(Audio163087 a) {
		a.clearTrackInfo();
	}

	static void updateTrackDisplay(Audio163087 a) {
		// The argument order is the line order of dialog 2, and empty fields such as a blank
		// subtitle get no line.
		a.setTrackInfo(a.trackTitle, a.artist, a.album, a.composer, a.subtitle, a.filePath);
	}

	static void prepareDialog(Audio163087 a) {
		a.refreshViews();
	}
}
