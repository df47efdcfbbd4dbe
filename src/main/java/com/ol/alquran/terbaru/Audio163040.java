/*
 * Activity that feeds track lookups for playlist items into its info fields and trackInfoShown
 * flag. Listeners from trackLoadListener carry one item each and pass results to
 * handleTrackResult; it hands handleResult three callbacks for that item, which use the static
 * helpers to clear, fill, push and refresh the fields.
 */
package com.ol.alquran.terbaru;

public class Audio163040 extends AudioActivity {
	String errorMessage;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
	boolean trackInfoShown;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163040TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163040_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163040_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163040 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163040TrackInfoListener(a, item), new Audio163040NoTrackInfoRunnable(a, item), new Audio163040TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163040 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163040 a) {
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoDescription);
	}

	static void refreshTrackViews(Audio163040 a) {
		a.refreshViews();
	}
}
