/*
 * Activity that routes each track result through handleTrackResult to a tag listener, a
 * TrackInfoShower and a TrackInfoErrorShower built for the item. The tag listener copies the
 * item's title and path plus artist, album and year into the info fields and blanks infoComment.
 * It then calls updateTrackInfo, sets updateTrackInfoDialog and shows dialog 2.
 */
package com.ol.alquran.terbaru;

public class Audio162605 extends AudioActivity {
	String trackMessage;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
	boolean updateTrackInfoDialog;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio162605TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio162605_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio162605_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio162605 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio162605TrackInfoListener(a, item), new TrackInfoShower(a, item), new TrackInfoErrorShower(a));
	}

	static void clearTrackInfo(Audio162605 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio162605 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoPath);
	}

	static void refreshTrackViews(Audio162605 a) {
		a.refreshViews();
	}
}
