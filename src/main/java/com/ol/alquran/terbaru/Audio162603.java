/*
 * Activity whose load listener keeps ERROR_FETCH and ERROR_ANSWER messages in errorMessage and
 * forwards results to handleTrackResult. Two of the three item callbacks built there write
 * itemTitle through itemUrl with subtitle empty. They push these fields through updateTrackInfo,
 * set ready and open dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio162603 extends AudioActivity {
	String errorMessage;
	String itemTitle, artist, album, genre, subtitle, itemUrl;
	boolean ready;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162603TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162603_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162603_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162603 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162603TrackInfoListener(a, item), new Audio162603NoTrackInfoRunnable(a, item), new Audio162603TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162603 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162603 a) {
		a.setTrackInfo(a.itemTitle, a.artist, a.album, a.genre, a.subtitle, a.itemUrl);
	}

	static void refreshTrackViews(Audio162603 a) {
		a.refreshViews();
	}
}
