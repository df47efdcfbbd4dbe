/*
 * Connects this activity to its playlist holder and to callbacks that fill its six info fields. A
 * load result reaches handleTrackResult, whose callbacks write the fields and then call the static
 * helpers to apply them and refresh the views.
 */
package com.ol.alquran.terbaru;

public class Audio163074 extends AudioActivity {
	String lastErrorMessage;
	String infoTitle, infoPrimaryText, infoSecondaryText, infoExtraText, infoNote, infoSource;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163074TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163074_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163074_PlaylistManager.setCurrentPlaylist(playlist);
	}

	/**
	 * Both info callbacks capture the item, so dialog 2 always shows the track this result was
	 * loaded for.
	 */
	static void handleTrackResult(Audio163074 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163074TrackInfoListener(a, item), new Audio163074NoTrackInfoRunnable(a, item), new Audio163074TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163074 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163074 a) {
		// The argument order decides which field fills which slot of setTrackInfo.
		a.setTrackInfo(a.infoTitle, a.infoPrimaryText, a.infoSecondaryText, a.infoExtraText, a.infoNote, a.infoSource);
	}

	static void refreshTrackViews(Audio163074 a) {
		a.refreshViews();
	}
}
