/*
 * Audio activity built like its siblings but with instance methods in place of static helpers.
 * loadPlayer hands a track result and three callbacks built for the item to the inherited
 * handleResult, and the other methods wrap clearTrackInfo, setTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio162559 extends AudioActivity {
	String trackLoadError;
	String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
	boolean isShowingTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new AudioTrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162559_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162559_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void loadPlayer(AudioItem item, TrackResult result) {
		handleResult(result, new AudioTrackInfoListener(this, item), new AudioShowTrackRunnable(this, item), new AudioTrackInfoErrorRunnable(this));
	}

	void showThumbnail() {
		clearTrackInfo();
	}

	void manageTitleView() {
		// Pushes the six track fields in the same order as they are declared.
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription);
	}

	void manageThumbnailVisibility() {
		refreshViews();
	}
}
