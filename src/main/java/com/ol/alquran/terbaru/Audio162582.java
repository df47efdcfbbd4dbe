/*
 * Audio162582 passes each track-load result to the inherited handleResult along with three new
 * callbacks, two of them bound to the item. Those callbacks write the track fields and
 * trackInfoShown. updateTrackInfoViews hands the six fields to setTrackInfo in their declared
 * order.
 */
package com.ol.alquran.terbaru;

public class Audio162582 extends AudioActivity {
	String errorFilename;
	String trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackDescription;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162582TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162582_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162582_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void handleTrackLoaded(AudioItem item, TrackResult result) {
		handleResult(result, new Audio162582TrackInfoListener(this, item), new ShowTrackInfoRunnable(this, item), new Audio162582TrackErrorRunnable(this));
	}

	void stopTrackInfoLookup() {
		clearTrackInfo();
	}

	void updateTrackInfoViews() {
		setTrackInfo(trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackDescription);
	}

	void updateControls() {
		refreshViews();
	}
}
