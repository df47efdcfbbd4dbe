package com.ol.alquran.terbaru;

/**
 * Its manager has no track-info callbacks beside it, so this screen offers no track info.
 */
public class Audio133001 extends AudioActivity {
	@Override
	Playlist getPlaylist() {
		return Audio133001_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setPlaylist(Playlist playlist) {
		Audio133001_PlaylistManager.setCurrentPlaylist(playlist);
	}
}
