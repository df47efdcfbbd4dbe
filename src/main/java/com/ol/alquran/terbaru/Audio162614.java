/*
 * Playlist comes from Audio162614_PlaylistManager and track loads go through
 * AudioPlayerDownloadListener; handleTrackResult gives handleResult three AudioPlayer handlers
 * bound to this activity and item. The statics only wrap inherited calls: onTrackReady clears
 * track info, updateTrackInfo sends the six fields and refreshTrackViews refreshes views.
 */
package com.ol.alquran.terbaru;

public class Audio162614 extends AudioActivity {
	String trackErrorMessage;
	String trackTitle, trackPrimaryInfo, trackSecondaryInfo, trackExtraInfo, trackNotes, trackDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new AudioPlayerDownloadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162614_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162614_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162614 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new AudioPlayerTrackInfoListener(a, item), new AudioPlayerTrackLoadedTask(a, item), new AudioPlayerTrackErrorTask(a));
	}

	static void onTrackReady(Audio162614 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162614 a) {
		// Fields go to setTrackInfo in declaration order, with trackDescription last.
		a.setTrackInfo(a.trackTitle, a.trackPrimaryInfo, a.trackSecondaryInfo, a.trackExtraInfo, a.trackNotes, a.trackDescription);
	}

	static void refreshTrackViews(Audio162614 a) {
		a.refreshViews();
	}
}
