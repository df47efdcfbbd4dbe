/*
 * Activity that shows details for one audio item. trackLoadListener binds a listener to the item,
 * and that listener's onTrackLoaded calls applyTrackResult. The current playlist is read and
 * written through static methods of Audio133017_PlaylistManager rather than held here.
 */
package com.ol.alquran.terbaru;

public class Audio133017 extends AudioActivity {
	String errorMessage;
	String trackTitle, trackArtist, trackAlbum, trackYear, trackNote, trackUri;
	boolean trackLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio133017OnTrackLoadedListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio133017_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio133017_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void applyTrackResult(AudioItem item, TrackResult result) {
		// Each call builds new callbacks for this item, so the fields are filled from the item
		// that the result was requested for.
		handleResult(result, new Audio133017OnTrackInfoLoadedListener(this, item), new Audio133017OnNoTrackInfoLoadedRunnable(this, item), new Audio133017OnNoPlaylistFoundRunnable(this));
	}

	void hideTrackInfo() {
		clearTrackInfo();
	}

	void showTrackInfo() {
		// Reads the fields when called, so callers must assign them first.
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackYear, trackNote, trackUri);
	}

	void resetPlayer() {
		refreshViews();
	}
}
