/*
 * Binds the activity to the current playlist of Audio163063_PlaylistManager and builds per-item
 * callbacks for each load result. Both success callbacks clear info, set infoTitle from the item
 * title and infoLocation from its path, blank the rest as needed, call updateTrackInfo, then set
 * trackInfoShown and show dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio163063 extends AudioActivity {
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163063TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163063_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163063_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163063 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163063TrackInfoListener(a, item), new Audio163063NoTrackInfoRunnable(a, item), new Audio163063TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163063 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163063 a) {
		// Argument order is title, artist, album, genre, comment, location; changing it shifts
		// every displayed value.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoLocation);
	}

	static void refreshTrackViews(Audio163063 a) {
		a.refreshViews();
	}
}
