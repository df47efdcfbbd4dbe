/*
 * Hosts track playback for the playlist kept by Audio163071_PlaylistManager and shows an info
 * dialog for each loaded track. trackLoadListener binds a listener to one item, and a result
 * returns through handleTrackResult to three callbacks. These callbacks fill the six fields, then
 * call updateTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio163071 extends AudioActivity {
	String errorMessage;
	String itemTitle, trackTitle, trackSubtitle, trackDetails, trackNote, itemDescription;
	boolean trackDetailsReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163071TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163071_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163071_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163071 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163071TrackInfoListener(a, item), new Audio163071NoTrackInfoRunnable(a, item), new Audio163071TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163071 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163071 a) {
		// The slots go in this order: item title, then info title, artist and album, then an empty
		// note, then the item description.
		a.setTrackInfo(a.itemTitle, a.trackTitle, a.trackSubtitle, a.trackDetails, a.trackNote, a.itemDescription);
	}

	static void refreshTrackViews(Audio163071 a) {
		a.refreshViews();
	}
}
