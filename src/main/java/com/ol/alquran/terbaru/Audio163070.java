/*
 * Hosts track playback for the playlist kept by Audio163070_PlaylistManager and shows an info
 * dialog for each loaded track. trackLoadListener binds a listener to one item, and a result
 * returns through handleTrackResult to three per-item callbacks. These callbacks fill the six info
 * fields and then call updateTrackInfo.
 */
package com.ol.alquran.terbaru;

public class Audio163070 extends AudioActivity {
	String errorUrl;
	String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoDescription;
	boolean showTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163070TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163070_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163070_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163070 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163070TrackInfoListener(a, item), new Audio163070NoTrackInfoRunnable(a, item), new Audio163070TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163070 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163070 a) {
		// The sixth argument here is the item's description, not a path; year takes the fourth
		// slot and comment the fifth.
		a.setTrackInfo(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoDescription);
	}

	static void refreshTrackViews(Audio163070 a) {
		a.refreshViews();
	}
}
