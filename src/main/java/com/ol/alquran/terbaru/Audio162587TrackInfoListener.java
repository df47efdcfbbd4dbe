/*
 * Fills Audio162587's track fields for one item from a fetched TrackInfo and swaps dialog 3 for
 * dialog 2; title and description always come from the item.
 */
package com.ol.alquran.terbaru;

final class Audio162587TrackInfoListener implements TrackInfoListener {
    final Audio162587 audio;
    final AudioItem item;

    Audio162587TrackInfoListener(Audio162587 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.clearTrackInfo();
        audio.trackTitle = item.title;
        // A null info blanks artist, album and genre, so values from an earlier track are not
        // shown.
        if (info != null) {
            audio.trackArtist = info.artist;
            audio.trackAlbum = info.album;
            audio.trackGenre = info.genre;
        } else {
            audio.trackArtist = "";
            audio.trackAlbum = "";
            audio.trackGenre = "";
        }
        // Comment is blank on this path even when info is present.
        audio.trackComment = "";
        audio.trackDescription = item.description;
        audio.updateTrackInfo();
        // Set after updateTrackInfo and before refreshControls, so the controls refresh with the
        // info already marked ready.
        audio.trackInfoReady = true;
        audio.refreshControls();
        audio.showDialog(2);
    }
}
