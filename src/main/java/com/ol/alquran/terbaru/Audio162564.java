/*
 * Audio activity that keeps its playlist in Audio162564_PlaylistManager and routes each track
 * result through the inherited handleResult with three callbacks built for the item. The static
 * helpers expose clearTrackInfo, setTrackInfo and refreshViews under their own names.
 */
package com.ol.alquran.terbaru;

public class Audio162564 extends AudioActivity {
	String trackErrorMessage;
	String trackFile, trackArtist, trackAlbum, trackDescription, trackNotes, trackTitle;
	boolean trackInfoLoaded;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162564TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162564_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162564_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162564 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162564TrackInfoListener(a, item), new Audio162564NoTrackInfoRunnable(a, item), new Audio162564TrackErrorRunnable(a));
	}

	static void resetTrackFields(Audio162564 a) {
		a.clearTrackInfo();
	}

	static void updateTrackViews(Audio162564 a) {
		// The arguments do not follow declaration order: trackTitle goes first and trackFile goes
		// last, so each field must be matched to its slot here.
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackDescription, a.trackNotes, a.trackFile);
	}

	static void notifyDataChanged(Audio162564 a) {
		a.refreshViews();
	}
}
