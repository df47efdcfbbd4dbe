/*
 * Activity with the same fields and flow as its sibling variants, but wired to the AudioPlayerAlt
 * callback classes and to Audio163053_PlaylistManager for its playlist. Each result gets new
 * callbacks bound to its item through handleTrackResult. updateTrackInfo forwards title, artist,
 * album, year, comment and link in that order to setTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio163053 extends AudioActivity {
	String lastErrorMessage;
	String trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackLink;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new AudioPlayerAltLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163053_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163053_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163053 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new AudioPlayerAltInfoListener(a, item), new AudioPlayerAltPlayRunnable(a, item), new AudioPlayerAltTrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163053 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163053 a) {
		a.setTrackInfo(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackYear, a.trackComment, a.trackLink);
	}

	static void refreshTrackViews(Audio163053 a) {
		a.refreshViews();
	}
}
