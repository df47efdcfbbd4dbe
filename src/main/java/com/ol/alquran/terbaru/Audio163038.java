/*
 * Activity whose info fields and trackInfoReady flag receive track lookups for playlist items. A
 * per-item listener from trackLoadListener passes results to loadTrackData, which gives
 * handleResult three callbacks for that same item.
 */
package com.ol.alquran.terbaru;

public class Audio163038 extends AudioActivity {
	String trackLoadError;
	String infoItemTitle, infoTrackTitle, infoTrackArtist, infoTrackAlbum, infoTrackComment, infoItemDescription;
	boolean trackInfoReady;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163038TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163038_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163038_PlaylistManager.setCurrentPlaylist(playlist);
	}

	void loadTrackData(AudioItem item, TrackResult result) {
		handleResult(result, new Audio163038TrackInfoListener(this, item), new Audio163038NoTrackInfoRunnable(this, item), new Audio163038TrackErrorRunnable(this));
	}

	void clearTrackMetadata() {
		clearTrackInfo();
	}

	/**
	 * Pushes the six info fields to setTrackInfo in this order, so callbacks set them all before
	 * calling it.
	 */
	void showToggleButton() {
		setTrackInfo(infoItemTitle, infoTrackTitle, infoTrackArtist, infoTrackAlbum, infoTrackComment, infoItemDescription);
	}

	void setAudioIcon() {
		refreshViews();
	}
}
