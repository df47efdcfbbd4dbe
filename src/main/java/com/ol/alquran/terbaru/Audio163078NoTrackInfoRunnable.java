/*
 * Runnable for a track with no info. It closes dialog 3, stops the lookup, prepares the info
 * dialog and fills title and path from the item. Artist, album, year and comment are left empty
 * before dialog 2 is shown.
 */
package com.ol.alquran.terbaru;

final class Audio163078NoTrackInfoRunnable
        implements Runnable {
    final Audio163078 audio;
    final AudioItem item;

    Audio163078NoTrackInfoRunnable(Audio163078 audio163078, AudioItem audioitem) {
        audio = audio163078;
        item = audioitem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.stopTrackInfoLookup();
        // The dialog is prepared here before the fields are assigned; the info listener prepares
        // it after.
        audio.prepareTrackInfoDialog();
        audio.infoTitle = item.title;
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoComment = "";
        audio.infoPath = item.path;
        audio.updateTrackInfo();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
