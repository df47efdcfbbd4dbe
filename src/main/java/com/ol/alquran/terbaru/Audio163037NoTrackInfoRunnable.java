/*
 * Fills Audio163037's fields for one AudioItem when no tag info exists: the item's path goes into
 * both fileName and location, title, artist, album and subtitle are blank, then updateTrackView
 * runs, ready is set and dialog 2 shown.
 */
package com.ol.alquran.terbaru;

final class Audio163037NoTrackInfoRunnable implements Runnable {
    final Audio163037 audio;
    final AudioItem item;

    Audio163037NoTrackInfoRunnable( Audio163037 audio163037,
    		AudioItem audioitem) {
		this.audio = audio163037;
		item = audioitem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio163037.clearTrackFields(this.audio);
        // Here prepareTrackPlayback runs before any field is assigned.
        Audio163037.prepareTrackPlayback(this.audio);
        this.audio.fileName = this.item.path;
        this.audio.title = "";
        this.audio.artist = "";
        this.audio.album = "";
        this.audio.subtitle = "";
        this.audio.location = this.item.path;
        Audio163037.updateTrackView(this.audio);
        this.audio.ready = true;
        this.audio.showDialog(2);
    }
}
