/*
 * Hosts track playback for the playlist kept by Audio163072_PlaylistManager and shows an info
 * dialog for each loaded track. trackLoadListener binds a listener to one item, and a result
 * returns through handleTrackResult to three callbacks. These callbacks fill the six fields, then
 * call updateTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio163072 extends AudioActivity {
	String errorMessage;
	String itemTitle, trackTitle, trackSubtitle, trackDetails, trackNote, itemDescription;
	boolean trackDetailsReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163072TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163072_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163072_PlaylistManager.setLoadedPlaylist(playlist);
	}

	static void handleTrackResult(Audio163072 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163072TrackInfoListener(a, item), new Audio163072NoTrackInfoRunnable(a, item), new Audio163072TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163072 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163072 a) {
		// The slots go in this order: item title, then info title, artist and album, then an empty
		// note, then the item description.
		a.setTrackInfo(a.itemTitle, a.trackTitle, a.trackSubtitle, a.trackDetails, a.trackNote, a.itemDescription);
	}

	static void refreshTrackViews(Audio163072 a) {
		a.refreshViews();
	}
}
