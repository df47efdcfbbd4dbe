/*
 * Activity that uses instance helpers instead of static ones. The per-item load listener calls
 * handleTrackLoaded, which gives handleResult fresh callbacks for that item. Those callbacks call
 * dismissTrackLoading and refreshPlayer, assign the track fields, then call updateTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio163055 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163055TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163055_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163055_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackLoaded(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163055TrackInfoListener(this, item), new Audio163055NoTrackInfoRunnable(this, item), new Audio163055TrackErrorRunnable(this));
	}

	/**
	 * Only delegates to clearTrackInfo; dialog 3 is removed by the callbacks themselves.
	 */
	void dismissTrackLoading() {
		clearTrackInfo();
	}

	void updateTrackInfo() {
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl);
	}

	void refreshPlayer() {
		refreshViews();
	}
}
