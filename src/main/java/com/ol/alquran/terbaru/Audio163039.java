/*
 * Activity whose info fields and trackInfoShown flag receive track lookups for playlist items.
 * trackLoadListener binds one item per listener; its result comes to handleTrackResult, which
 * gives handleResult three callbacks for that item, and those callbacks clear, fill, push and
 * refresh the fields through the static helpers.
 */
package com.ol.alquran.terbaru;

public class Audio163039 extends AudioActivity {
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163039TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163039_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163039_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163039 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163039TrackInfoListener(a, item), new Audio163039NoTrackInfoRunnable(a, item), new Audio163039TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163039 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163039 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoDescription);
	}

	static void refreshTrackViews(Audio163039 a) {
		a.refreshViews();
	}
}
