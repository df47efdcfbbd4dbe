/*
 * Activity variant whose playlist is kept in Audio163044_PlaylistManager. onTrackLoaded passes a
 * result to handleResult with an info callback, a show-track runnable and a toast runnable, each
 * bound to this activity and item; updateTrackInfo sends the six track fields to setTrackInfo in
 * declared order.
 */
package com.ol.alquran.terbaru;

public class Audio163044 extends AudioActivity {
	String failedTrackUrl;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackPath;
	boolean showTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163044TrackLoadCallback(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163044_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163044_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void onTrackLoaded(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163044TrackInfoCallback(this, item), new Audio163044ShowTrackRunnable(this, item), new Audio163044ToastRunnable(this));
	}

	void updateTrackInfo() {
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackPath);
	}

	void refreshDisplay() {
		refreshViews();
	}
}
