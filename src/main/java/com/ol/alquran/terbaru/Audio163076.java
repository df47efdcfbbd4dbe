/*
 * Ties this activity to its playlist holder and to callbacks that write the dialog fields.
 * handleTrackResult gives handleResult three callbacks bound to this activity: one fills the
 * fields from a TrackInfo, one from the title and path alone, and one shows a toast.
 */
package com.ol.alquran.terbaru;

public class Audio163076 extends AudioActivity {
	String statusMessage;
	String dialogTitle, dialogArtist, dialogAlbum, dialogGenre, dialogComment, dialogPath;
	boolean showingTrackInfo;

	@Override
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return new Audio163076TrackLoadListener(this, item);
	}

	@Override
	Playlist getPlaylist() {
		return Audio163076_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio163076_PlaylistManager.setCurrentPlaylist(playlist);
	}

	static void handleTrackResult(Audio163076 a, AudioItem item, TrackResult result) {
		a.handleResult(result, new Audio163076TrackInfoListener(a, item), new Audio163076NoTrackInfoRunnable(a, item), new Audio163076TrackErrorRunnable(a));
	}

	static void clearTrackInfo(Audio163076 a) {
		a.clearTrackInfo();
	}

	static void updateTrackInfo(Audio163076 a) {
		// When the shown callbacks call this, dialogComment is always an empty string.
		a.setTrackInfo(a.dialogTitle, a.dialogArtist, a.dialogAlbum, a.dialogGenre, a.dialogComment, a.dialogPath);
	}

	static void refreshTrackViews(Audio163076 a) {
		a.refreshViews();
	}
}
