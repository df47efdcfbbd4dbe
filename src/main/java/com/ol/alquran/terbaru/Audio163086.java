/*
 * Audio screen whose playlist is kept by Audio163086_PlaylistManager, found by this class name
 * plus "_PlaylistManager". onTrackResolved gives handleResult the three Audio163086 callbacks.
 * Those callbacks fill the six track fields, then call resetTrackState, updateTrackDisplay and
 * prepareDialog, which only clear the info, store it and redraw the list.
 */
package com.ol.alquran.terbaru;

public class Audio163086 extends AudioActivity {
	String errorMessage;
	String trackTitle, artist, album, composer, subtitle, filePath;
	boolean trackReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163086TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163086_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163086_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void onTrackResolved(Audio163086 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163086TrackInfoListener(a, item), new Audio163086NoTrackInfoRunnable(a, item), new Audio163086TrackErrorRunnable(a));
	}

	static void resetTrackState(Audio163086 a) {
		a.clearTrackInfo();
	}

	static void updateTrackDisplay(Audio163086 a) {
		// The argument order is the line order of dialog 2, and empty fields such as a blank
		// subtitle get no line.
		a.setTrackInfo(a.trackTitle, a.artist, a.album, a.composer, a.subtitle, a.filePath);
	}

	static void prepareDialog(Audio163086 a) {
		a.refreshViews();
	}
}
