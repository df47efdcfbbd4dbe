/*
 * Hosts track playback for the playlist kept by Audio163073_PlaylistManager and shows an info
 * dialog for each loaded track. trackLoadListener binds a listener to one item, and a result
 * returns through handleTrackResult to three per-item callbacks. These callbacks fill the six
 * track fields and then call updateTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio163073 extends AudioActivity {
	String statusMessage;
	String trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackPath;
	boolean showTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163073TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163073_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163073_PlaylistManager.setLoadedPlaylist(playlist);
	}

	static void handleTrackResult(Audio163073 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163073TrackInfoListener(a, item), new Audio163073NoTrackInfoRunnable(a, item), new Audio163073TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163073 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163073 a) {
		// setTrackInfo's arguments are positional: year takes the fourth slot, comment the fifth
		// and the item path the sixth.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackYear, a.trackComment, a.trackPath);
	}

	static void refreshTrackViews(Audio163073 a) {
		a.refreshViews();
	}
}
