/*
 * Audio screen backed by Audio163084_PlaylistManager. The manager is found by this class name, so
 * the two names must stay in step. Its track-info callbacks fill the track fields, then call back
 * here. stopLoading only clears the shown info, saveTrackDetails stores the fields for dialog 2,
 * and updateViews redraws the track list.
 */
package com.ol.alquran.terbaru;

public class Audio163084 extends AudioActivity {
	String statusMessage;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl;
	boolean hasTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163084TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163084_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163084_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163084TrackInfoListener(this, item), new Audio163084NoTrackInfoRunnable(this, item), new Audio163084TrackErrorRunnable(this));
	}

	void stopLoading() {
		clearTrackInfo();
	}

	void saveTrackDetails() {
		// The arguments keep a fixed order, which becomes the line order of dialog 2. Empty
		// strings are skipped when the dialog is prepared.
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl);
	}

	void updateViews() {
		refreshViews();
	}
}
