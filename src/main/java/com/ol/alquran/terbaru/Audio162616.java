/*
 * Wired to the Alt handler classes: trackLoadListener returns AudioPlayerAltDownloadListener and
 * handleTrackResult gives handleResult AudioPlayerAlt info, loaded and error handlers.
 * onTrackReady clears track info, updateTrackInfo sends the six fields to setTrackInfo and
 * refreshTrackViews refreshes views.
 */
package com.ol.alquran.terbaru;

public class Audio162616 extends AudioActivity {
	String trackErrorMessage;
	String trackTitle, trackPrimaryInfo, trackSecondaryInfo, trackExtraInfo, trackNotes, trackDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new AudioPlayerAltDownloadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162616_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162616_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162616 a, AudioItem item, TrackResult result) {
		// Each call builds new handlers carrying this item, so the result is applied to the item
		// it belongs to.
		a.handleResult(result, new AudioPlayerAltTrackInfoListener(a, item), new AudioPlayerAltTrackLoadedTask(a, item), new AudioPlayerAltTrackErrorTask(a));
	}

	static void onTrackReady(Audio162616 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162616 a) {
		a.setTrackInfo(a.trackTitle, a.trackPrimaryInfo, a.trackSecondaryInfo, a.trackExtraInfo, a.trackNotes, a.trackDescription);
	}

	static void refreshTrackViews(Audio162616 a) {
		a.refreshViews();
	}
}
