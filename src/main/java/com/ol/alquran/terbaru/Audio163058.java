/*
 * Activity that stores its playlist through Audio163058_PlaylistManager and routes load results
 * through handleTrackResult into the inherited handleResult. Its callbacks put the fetched genre
 * into infoDetails, always blank infoExtra and take infoDescription from the item. They then call
 * updateTrackInfo, set trackInfoReady and show dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio163058 extends AudioActivity {
	String trackErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoDetails, infoExtra, infoDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163058TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163058_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163058_PlaylistManager.setLoadedPlaylist(playlist);
	}

	static void handleTrackResult(Audio163058 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163058TrackInfoListener(a, item), new Audio163058NoTrackInfoRunnable(a, item), new Audio163058TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163058 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163058 a) {
		// Field order decides the slot: infoDetails, which holds the genre, goes fourth.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoDetails, a.infoExtra, a.infoDescription);
	}

	static void refreshTrackViews(Audio163058 a) {
		a.refreshViews();
	}
}
