/*
 * Connects this activity to its playlist holder and to callbacks that fill its six info fields. A
 * load result reaches handleTrackResult, whose callbacks write the fields and then call the static
 * helpers to apply them and refresh the views.
 */
package com.ol.alquran.terbaru;

public class Audio163075 extends AudioActivity {
	String lastErrorMessage;
	String infoTitle, infoPrimaryText, infoSecondaryText, infoExtraText, infoNote, infoSource;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163075TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163075_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163075_PlaylistManager.setCurrentPlaylist(playlist);
	}

	/**
	 * Both info callbacks capture the item, so dialog 2 always shows the track this result was
	 * loaded for.
	 */
	static void handleTrackResult(Audio163075 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163075TrackInfoListener(a, item), new Audio163075NoTrackInfoRunnable(a, item), new Audio163075TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163075 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163075 a) {
		// The argument order decides which field fills which slot of setTrackInfo.
		a.setTrackInfo(a.infoTitle, a.infoPrimaryText, a.infoSecondaryText, a.infoExtraText, a.infoNote, a.infoSource);
	}

	static void refreshTrackViews(Audio163075 a) {
		a.refreshViews();
	}
}
