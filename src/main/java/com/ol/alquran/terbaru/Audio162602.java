/*
 * Activity whose TrackLoadListener records fetch and answer error messages in trackInfoError and
 * sends results to handleTrackResult, which builds three callbacks for the item. The info listener
 * and the no-info runnable write the detail fields with detailComment empty, call updateTrackInfo,
 * set showingDetails and show dialog 2; the error runnable only toasts.
 */
package com.ol.alquran.terbaru;

public class Audio162602 extends AudioActivity {
	String trackInfoError;
	String detailTitle, detailArtist, detailAlbum, detailGenre, detailComment, detailPath;
	boolean showingDetails;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162602TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162602_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162602_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162602 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162602TrackInfoListener(a, item), new Audio162602NoTrackInfoRunnable(a, item), new Audio162602TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162602 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162602 a) {
		a.setTrackInfo(a.detailTitle, a.detailArtist, a.detailAlbum, a.detailGenre, a.detailComment, a.detailPath);
	}

	static void refreshTrackViews(Audio162602 a) {
		a.refreshViews();
	}
}
