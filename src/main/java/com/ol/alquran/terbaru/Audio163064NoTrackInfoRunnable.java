/*
 * Fills Audio163064 for an AudioItem that has no track metadata and shows dialog 2. Title and
 * description come from the item, and artist, album, comment and notes are blanked; then
 * updateTrackInfo runs and infoReady is set.
 */
package com.ol.alquran.terbaru;

final class Audio163064NoTrackInfoRunnable implements Runnable {
    final /* synthetic */ Audio163064 audio;
    final /* synthetic */ AudioItem item;

    Audio163064NoTrackInfoRunnable(final Audio163064 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio163064.clearTrackInfo(this.audio);
        // Here refreshTrackViews runs before any field is set, not after infoReady.
        Audio163064.refreshTrackViews(this.audio);
        this.audio.infoTitle = this.item.title;
        this.audio.infoArtist = "";
        this.audio.infoAlbum = "";
        this.audio.infoComment = "";
        this.audio.infoNotes = "";
        this.audio.infoDescription = this.item.description;
        Audio163064.updateTrackInfo(this.audio);
        this.audio.infoReady = true;
        this.audio.showDialog(2);
    }
}
