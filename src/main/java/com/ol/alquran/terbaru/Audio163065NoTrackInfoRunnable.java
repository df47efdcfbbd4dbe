/*
 * Fills Audio163065 for an AudioItem that has no track metadata and shows dialog 2. Title and
 * description come from the item, and artist, album, comment and notes are blanked; then
 * updateTrackInfo runs and infoReady is set.
 */
package com.ol.alquran.terbaru;

final class Audio163065NoTrackInfoRunnable implements Runnable {
    final /* synthetic */ Audio163065 audio;
    final /* synthetic */ AudioItem item;

    Audio163065NoTrackInfoRunnable(final Audio163065 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio163065.clearTrackInfo(this.audio);
        // Here refreshTrackViews runs before any field is set, not after infoReady.
        Audio163065.refreshTrackViews(this.audio);
        this.audio.infoTitle = this.item.title;
        this.audio.infoArtist = "";
        this.audio.infoAlbum = "";
        this.audio.infoComment = "";
        this.audio.infoNotes = "";
        this.audio.infoDescription = this.item.description;
        Audio163065.updateTrackInfo(this.audio);
        this.audio.infoReady = true;
        this.audio.showDialog(2);
    }
}
