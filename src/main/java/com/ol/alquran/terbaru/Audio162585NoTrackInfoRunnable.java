/*
 * Fallback when a result carries no track info: dialog 3 gives way to dialog 2, which shows only
 * the item's title and description with every other field blank.
 */
package com.ol.alquran.terbaru;

final class Audio162585NoTrackInfoRunnable implements Runnable {
    final Audio162585 audio;
    final AudioItem item;

    Audio162585NoTrackInfoRunnable(Audio162585 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
    public final void run() {
            audio.removeDialog(3);
            audio.clearTrackInfo();
            // Runs before trackInfoReady is set, so the controls still see the info as not ready.
            audio.refreshControls();
            audio.trackTitle = item.title;
            audio.trackArtist = "";
            audio.trackAlbum = "";
            audio.trackGenre = "";
            audio.trackComment = "";
            // The description, like the title, is taken from the item itself.
            audio.trackDescription = item.description;
            audio.updateTrackInfo();
            // Marked ready only after updateTrackInfo has pushed the blank fields.
            audio.trackInfoReady = true;
            audio.showDialog(2);
    }
}
