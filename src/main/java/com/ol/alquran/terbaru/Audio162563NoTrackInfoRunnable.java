/*
 * Opens the Audio162563 track details for an AudioItem without any looked-up info. It closes
 * dialog 3 and clears the track fields, fills only the title and path from the item and blanks the
 * rest. It then calls updateTrackInfo, sets trackInfoReady and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162563NoTrackInfoRunnable implements Runnable {
    final Audio162563 audio;
    final AudioItem item;

    Audio162563NoTrackInfoRunnable(Audio162563 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio162563.clearTrackInfo(this.audio);
        Audio162563.refreshTrackViews(this.audio);
        this.audio.trackTitle = this.item.title;
        this.audio.trackArtist = "";
        this.audio.trackAlbum = "";
        this.audio.trackGenre = "";
        this.audio.trackComment = "";
        this.audio.trackPath = this.item.path;
        Audio162563.updateTrackInfo(this.audio);
        this.audio.trackInfoReady = true;
        this.audio.showDialog(2);
    }
}
