/*
 * Connects the activity to Audio163064_PlaylistManager and turns each load result into one of
 * three callbacks through handleResult. The info listener fills infoComment from the fetched
 * comment; the no-info fallback blanks it. Both then call updateTrackInfo before setting infoReady
 * and showing dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio163064 extends AudioActivity {
	String statusMessage;
	String infoTitle, infoArtist, infoAlbum, infoComment, infoNotes, infoDescription;
	boolean infoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163064TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163064_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163064_PlaylistManager.setPlaylist(playlist);
	}

	static void handleTrackResult(Audio163064 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163064TrackInfoListener(a, item), new Audio163064NoTrackInfoRunnable(a, item), new Audio163064TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163064 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163064 a) {
		// The fourth and fifth arguments are infoComment and infoNotes; callbacks always leave
		// infoNotes empty.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoComment, a.infoNotes, a.infoDescription);
	}

	static void refreshTrackViews(Audio163064 a) {
		a.refreshViews();
	}
}
