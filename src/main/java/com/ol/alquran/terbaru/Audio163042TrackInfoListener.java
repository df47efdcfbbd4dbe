/*
 * Applies a finished track-info lookup to Audio163042. The item supplies infoTitle and infoSource.
 * The TrackInfo artist, album and comment go into infoHeading, infoSummary and infoDetails, and
 * infoExtra stays blank. The views are then updated, trackInfoShown is set and dialog 2 is shown.
 */
package com.ol.alquran.terbaru;

final class Audio163042TrackInfoListener implements TrackInfoListener {

    Audio163042TrackInfoListener(Audio163042 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        audio.removeDialog(3);
        Audio163042.finishTrackLookup(audio);
        audio.infoTitle = item.title;

        // A null TrackInfo blanks these three fields but still continues to dialog 2.
        if(trackInfo != null) {
            audio.infoHeading = trackInfo.artist;
            audio.infoSummary = trackInfo.album;
            audio.infoDetails = trackInfo.comment;
        } else {
            audio.infoHeading = "";
            audio.infoSummary = "";
            audio.infoDetails = "";
        }
        audio.infoExtra = "";
        audio.infoSource = item.path;

        Audio163042.updateTrackViews(audio);
        audio.trackInfoShown = true;

        // prepareTrackDisplay runs here after the fields and views are set, whereas the no-info
        // runnable calls it before filling them.
        Audio163042.prepareTrackDisplay(audio);
        audio.showDialog(2);
    }

    final Audio163042 audio;
    final AudioItem item;
}
