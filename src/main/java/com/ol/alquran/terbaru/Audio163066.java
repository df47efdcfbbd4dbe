/*
 * Hosts track playback for the playlist kept by Audio163066_PlaylistManager and turns each loaded
 * track into an info dialog. trackLoadListener binds a listener to one item; a load result comes
 * back through handleTrackResult. The callbacks fill the six info fields and then call
 * updateTrackInfo, which pushes them to setTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio163066 extends AudioActivity {
	String trackErrorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
	boolean showTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163066TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163066_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163066_PlaylistManager.setPlaylist(playlist);
	}

	static void handleTrackResult(Audio163066 a, AudioItem item, TrackResult result) {
		// handleResult gets three handlers: an info listener and a no-info runnable, both tied to
		// item, and an error runnable tied only to this activity.
		a.handleResult(result, new Audio163066TrackInfoListener(a, item), new Audio163066NoTrackInfoRunnable(a, item), new Audio163066TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163066 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163066 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoPath);
	}

	static void refreshTrackViews(Audio163066 a) {
		a.refreshViews();
	}
}
