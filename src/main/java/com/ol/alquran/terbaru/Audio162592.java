/*
 * Audio162592 keeps its helpers static, each taking the activity as its first argument.
 * applyTrackResult gives a track-load result to the inherited handleResult with
 * TrackInfoListenerAlt, TrackInfoUpdaterAlt and TrackInfoErrorNotifierAlt; the first two also
 * receive the item.
 */
package com.ol.alquran.terbaru;

public class Audio162592 extends AudioActivity {
	String errorMessage;
	String itemName, infoTitle, infoArtist, infoAlbum, infoExtra, itemDetail;
	boolean infoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new TrackLoadCallbackAlt(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162592_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162592_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void applyTrackResult(Audio162592 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new TrackInfoListenerAlt(a, item), new TrackInfoUpdaterAlt(a, item), new TrackInfoErrorNotifierAlt(a));
	}

	static void resetTrackInfo(Audio162592 a) {
		a.clearTrackInfo();
	}

	static void updateDisplay(Audio162592 a) {
		// itemName comes first, so setTrackInfo receives itemName, infoTitle, infoArtist,
		// infoAlbum, infoExtra and itemDetail in that order.
		a.setTrackInfo(a.itemName, a.infoTitle, a.infoArtist, a.infoAlbum, a.infoExtra, a.itemDetail);
	}

	static void prepareTrackInfo(Audio162592 a) {
		a.refreshViews();
	}
}
