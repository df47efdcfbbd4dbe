/*
 * Activity whose info dialog gets the genre in the fourth setTrackInfo slot and the item's
 * description in the sixth, as the Audio163054 listener and runnable assign them. Load results
 * reach handleTrackResult, which gives handleResult an info listener, a no-info runnable and an
 * error runnable. The first two set showTrackInfo before showing dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio163054 extends AudioActivity {
	String trackErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
	boolean showTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163054TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163054_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163054_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163054 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163054TrackInfoListener(a, item), new Audio163054NoTrackInfoRunnable(a, item), new Audio163054TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163054 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163054 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoDescription);
	}

	static void refreshTrackViews(Audio163054 a) {
		a.refreshViews();
	}
}
