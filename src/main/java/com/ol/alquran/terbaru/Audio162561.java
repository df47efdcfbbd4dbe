/*
 * Audio activity with its playlist in Audio162561_PlaylistManager, where handleTrackResult pairs
 * each track result with companion callbacks that fill the track fields from the item and any
 * track info. Those callbacks then call updateTrackInfo, set trackInfoReady and open dialog 2, and
 * the load listener stores errorMessage.
 */
package com.ol.alquran.terbaru;

public class Audio162561 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackPath;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162561TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162561_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162561_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162561 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162561TrackInfoListener(a, item), new Audio162561NoTrackInfoRunnable(a, item), new Audio162561TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162561 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162561 a) {
		// trackPath fills the last slot and is always taken from the item's path.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackGenre, a.trackComment, a.trackPath);
	}

	static void refreshTrackViews(Audio162561 a) {
		a.refreshViews();
	}
}
