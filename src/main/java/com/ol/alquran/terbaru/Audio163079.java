/*
 * Ties this activity to its playlist holder and sends each track load result to handleResult
 * together with three callbacks built for that track. updateTrackInfo passes the six track fields
 * to setTrackInfo in a fixed order, while showTrackInfoText and updatePlaybackState forward
 * straight to clearTrackInfo and refreshViews.
 */
package com.ol.alquran.terbaru;

public class Audio163079 extends AudioActivity {
	String errorUrl;
	String trackTitle, trackAuthors, trackComposers, trackWriters, trackLicence, trackDuration;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163079TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163079_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163079_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackResult(AudioItem track, TrackResult result) {
		handleResult(result, new Audio163079TrackInfoListener(this, track), new Audio163079ShowTrackInfo(this, track), new Audio163079TrackInfoError(this));
	}

	void showTrackInfoText() {
		clearTrackInfo();
	}

	void updateTrackInfo() {
		setTrackInfo(trackTitle, trackAuthors, trackComposers, trackWriters, trackLicence, trackDuration);
	}

	void updatePlaybackState() {
		refreshViews();
	}
}
