/*
 * Activity that feeds track lookups for playlist items into its details fields and detailsChanged
 * flag. trackLoadListener binds one item into each listener; results reach handleTrackResult,
 * which hands handleResult three callbacks for that item, and those clear, fill and push the
 * details through the static helpers.
 */
package com.ol.alquran.terbaru;

public class Audio163041 extends AudioActivity {
	String lastTrackError;
	String detailsTitle, detailsArtist, detailsAlbum, detailsComment, detailsExtra, detailsPath;
	boolean detailsChanged;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163041TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163041_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163041_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163041 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163041TrackInfoListener(a, item), new Audio163041NoTrackInfoRunnable(a, item), new Audio163041TrackErrorRunnable(a));
	}

	static void clearTrackState(Audio163041 a) {
		a.clearTrackInfo();
	}

	static void updateTrackViews(Audio163041 a) {
		a.setTrackInfo(a.detailsTitle, a.detailsArtist, a.detailsAlbum, a.detailsComment, a.detailsExtra, a.detailsPath);
	}

	/**
	 * Only calls refreshViews; the no-info callback runs it before filling the details.
	 */
	static void resetPlayerState(Audio163041 a) {
		a.refreshViews();
	}
}
