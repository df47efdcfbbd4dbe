/*
 * Fills the Audio163042 info fields for an item with no track info. After removing dialog 3 it
 * calls finishTrackLookup and then prepareTrackDisplay. It sets infoTitle and infoSource from the
 * item, blanks heading, summary, details and extra, updates the views, sets trackInfoShown and
 * shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163042NoTrackInfoRunnable implements Runnable {

    Audio163042NoTrackInfoRunnable(Audio163042 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio163042.finishTrackLookup(audio);

        Audio163042.prepareTrackDisplay(audio);
        audio.infoTitle = item.title;
        audio.infoHeading = "";
        audio.infoSummary = "";
        audio.infoDetails = "";
        audio.infoExtra = "";
        audio.infoSource = item.path;

        Audio163042.updateTrackViews(audio);
        audio.trackInfoShown = true;
        audio.showDialog(2);
    }

    final Audio163042 audio;
    final AudioItem item;
}
