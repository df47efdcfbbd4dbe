/*
 * Runnable for a track with no info. It closes dialog 3, clears and refreshes the track state, and
 * fills only the title and source from the item, leaving the other text fields empty. It then
 * marks the info ready and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163074NoTrackInfoRunnable
        implements Runnable {
    final Audio163074 audio;
    final AudioItem item;

    Audio163074NoTrackInfoRunnable(Audio163074 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    public final void run() {
        audio.removeDialog(3);
        Audio163074.clearTrackInfo(audio);
        // Views are refreshed here before any field below is assigned; the info listener refreshes
        // only after assigning them.
        Audio163074.refreshTrackViews(audio);
        audio.infoTitle = item.title;
        audio.infoPrimaryText = "";
        audio.infoSecondaryText = "";
        audio.infoExtraText = "";
        audio.infoNote = "";
        audio.infoSource = item.path;
        Audio163074.updateTrackInfo(audio);
        audio.infoReady = true;
        audio.showDialog(2);
    }
}
