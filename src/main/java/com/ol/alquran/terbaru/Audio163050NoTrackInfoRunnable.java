/*
 * Runs the empty-metadata path for Audio163050. It removes dialog 3, clears the track state, keeps
 * only the item's title and path, blanks the other text fields and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163050NoTrackInfoRunnable implements Runnable {

    final Audio163050 audio;
    final AudioItem item;

    Audio163050NoTrackInfoRunnable(Audio163050 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }


    @Override
    public void run() {
        // dismiss the loading dialog
        audio.removeDialog(3);

        Audio163050.clearTrackInfo(audio);

        // The refresh happens before the new fields are set, unlike in the track info listener,
        // where it follows updateTrackInfo.
        Audio163050.refreshTrackViews(audio);

        audio.trackName = item.title;
        audio.trackTitle = "";
        audio.trackArtist = "";
        audio.trackAlbum = "";
        audio.trackComment = "";

        audio.trackSource = item.path;

        Audio163050.updateTrackInfo(audio);

        audio.trackInfoRequested = true;

        // show the track info dialog
        audio.showDialog(2);
    }


}
