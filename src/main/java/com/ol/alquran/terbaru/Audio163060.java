/*
 * Wires the activity to Audio163060_PlaylistManager and to per-item callbacks, using instance
 * helpers rather than static ones. handleTrackResult hands handleResult an info listener, an
 * empty-info runnable and an error runnable. The info listener calls cancelTrackInfoTimeout, which
 * here does nothing but clearTrackInfo, then fills the fields and calls prepareTrackInfoDialog.
 */
package com.ol.alquran.terbaru;

public class Audio163060 extends AudioActivity {
	String trackFilename;
	String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
	boolean trackInfoShowing;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163060TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163060_PlaylistManager.getPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163060_PlaylistManager.setPlaylist(playlist);
	}

	void handleTrackResult(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163060TrackInfoListener(this, item), new AudioTrackInfoEmptyRunnable(this, item), new Audio163060TrackErrorRunnable(this));
	}

	void cancelTrackInfoTimeout() {
		clearTrackInfo();
	}

	void prepareTrackInfoDialog() {
		setTrackInfo(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription);
	}

	void updateControls() {
		refreshViews();
	}
}
