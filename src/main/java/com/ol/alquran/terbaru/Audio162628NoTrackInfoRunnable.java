/*
 * Fills Audio162628's fields for one AudioItem when no tag info exists: the item's path goes into
 * both fileName and location, title, artist, album and subtitle are blank, then updateTrackView
 * runs, ready is set and dialog 2 shown.
 */
package com.ol.alquran.terbaru;

final class Audio162628NoTrackInfoRunnable implements Runnable {
    final Audio162628 audio;
    final AudioItem item;

    Audio162628NoTrackInfoRunnable( Audio162628 audio162628, AudioItem audioitem) {
		this.audio = audio162628;
		this.item = audioitem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio162628.clearTrackFields(this.audio);
        // Here prepareTrackPlayback runs before any field is assigned.
        Audio162628.prepareTrackPlayback(this.audio);
        this.audio.fileName = this.item.path;
        this.audio.title = "";
        this.audio.artist = "";
        this.audio.album = "";
        this.audio.subtitle = "";
        this.audio.location = this.item.path;
        Audio162628.updateTrackView(this.audio);
        this.audio.ready = true;
        this.audio.showDialog(2);
    }
}
