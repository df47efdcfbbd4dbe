/*
 * Opens the Audio162561 track details for an AudioItem without any looked-up info. It closes
 * dialog 3 and clears the track fields, fills only the title and path from the item and blanks the
 * rest. It then calls updateTrackInfo, sets trackInfoReady and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162561NoTrackInfoRunnable implements Runnable {
    final Audio162561 audio;
    final AudioItem item;

    Audio162561NoTrackInfoRunnable(Audio162561 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio162561.clearTrackInfo(this.audio);
        Audio162561.refreshTrackViews(this.audio);
        this.audio.trackTitle = this.item.title;
        this.audio.trackArtist = "";
        this.audio.trackAlbum = "";
        this.audio.trackGenre = "";
        this.audio.trackComment = "";
        this.audio.trackPath = this.item.path;
        Audio162561.updateTrackInfo(this.audio);
        this.audio.trackInfoReady = true;
        this.audio.showDialog(2);
    }
}
