/*
 * Activity that hands each track load to an Audio162597TrackLoadListener, which keeps fetch and
 * answer error messages in errorMessage and passes results to handleTrackResult. That method
 * builds the three outcome callbacks for the item; two of them fill the info fields, set
 * showingTrackInfo and show dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio162597 extends AudioActivity {
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoPlaylist, infoUrl;
	boolean showingTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162597TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162597_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162597_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162597 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162597TrackInfoListener(a, item), new Audio162597NoTrackInfoRunnable(a, item), new Audio162597TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio162597 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162597 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoPlaylist, a.infoUrl);
	}

	static void refreshTrackViews(Audio162597 a) {
		a.refreshViews();
	}
}
