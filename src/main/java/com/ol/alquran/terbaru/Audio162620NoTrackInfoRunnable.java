/*
 * Fills Audio162620's track fields for one AudioItem when no tag info is available: title and URL
 * come from the item, every other tag is blank, then trackInfoReady is set and dialog 2 shown.
 */
package com.ol.alquran.terbaru;

final class Audio162620NoTrackInfoRunnable implements Runnable {
    final Audio162620 outer;
    final AudioItem item;

    Audio162620NoTrackInfoRunnable(Audio162620 audio, AudioItem item) {
        outer = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);

        Audio162620.clearTrackInfo(outer);

        // Here updateTrackDisplay runs before the fields are assigned, while the listener calls it
        // after trackInfoReady.
        Audio162620.updateTrackDisplay(outer);

        outer.trackTitle = item.title;
        outer.trackArtist = "";
        outer.trackAlbum = "";
        outer.trackGenre = "";
        outer.trackComment = "";
        outer.trackUrl = item.path;

        Audio162620.refreshTrackView(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }
}
