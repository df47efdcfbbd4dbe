package com.ol.alquran.terbaru;

public class Audio163037 extends AudioActivity {
	String errorMessage;
	String fileName, title, artist, album, subtitle, location;
	boolean ready;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163037$16(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163037_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163037_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void applyTrackResult(Audio163037 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163037$17(a, item), new Audio163037$18(a, item), new Audio163037$19(a));
	}

	static void clearTrackFields(Audio163037 a) {
		a.clearTrackInfo();
	}

	static void updateTrackView(Audio163037 a) {
		a.setTrackInfo(a.fileName, a.title, a.artist, a.album, a.subtitle, a.location);
	}

	static void prepareTrackPlayback(Audio163037 a) {
		a.refreshViews();
	}
}
