/*
 * Audio162590 keeps its helpers static, each taking the activity as its first argument.
 * applyTrackResult gives a track-load result to the inherited handleResult with TrackInfoCallback,
 * TrackInfoUpdater and TrackInfoErrorNotifier; the first two also receive the item.
 */
package com.ol.alquran.terbaru;

public class Audio162590 extends AudioActivity {
	String errorMessage;
	String itemName, infoTitle, infoArtist, infoAlbum, infoExtra, itemDetail;
	boolean infoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new TrackLoadCallback(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162590_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162590_PlaylistManager.setPlaylist(playlist);
	}

	static void applyTrackResult(Audio162590 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new TrackInfoCallback(a, item), new TrackInfoUpdater(a, item), new TrackInfoErrorNotifier(a));
	}

	static void resetTrackInfo(Audio162590 a) {
		a.clearTrackInfo();
	}

	static void updateDisplay(Audio162590 a) {
		// itemName comes first, so setTrackInfo receives itemName, infoTitle, infoArtist,
		// infoAlbum, infoExtra and itemDetail in that order.
		a.setTrackInfo(a.itemName, a.infoTitle, a.infoArtist, a.infoAlbum, a.infoExtra, a.itemDetail);
	}

	static void prepareTrackInfo(Audio162590 a) {
		a.refreshViews();
	}
}
