/*
 * Activity that keeps display fields for the current item and passes each load result to
 * handleResult with info, no-info and error handlers for the same item. The handlers take
 * itemTitle and itemDetail from the item and the track fields from the info, then call
 * updateTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio162623 extends AudioActivity {
	String errorMessage;
	/**
	 * The handlers always blank trackGenre, and the no-info runnable blanks all four track fields.
	 */
	String itemTitle, trackTitle, trackArtist, trackAlbum, trackGenre, itemDetail;
	boolean loaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162623TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162623_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162623_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162623 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162623TrackInfoListener(a, item), new Audio162623NoTrackInfoRunnable(a, item), new Audio162623TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162623 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162623 a) {
		// The item's title comes first and its description last, with the four track fields
		// between them.
		a.setTrackInfo(a.itemTitle, a.trackTitle, a.trackArtist, a.trackAlbum, a.trackGenre, a.itemDetail);
	}

	static void refreshTrackViews(Audio162623 a) {
		a.refreshViews();
	}
}
