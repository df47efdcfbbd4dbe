/*
 * Callback that stops the lookup and fills the owner's info fields, then shows dialog 2. Title and
 * path come from the item, and artist, album and year come from the info or are empty strings when
 * it is null. The dialog is prepared only after every field is set.
 */
package com.ol.alquran.terbaru;

final class Audio163077TrackInfoListener
        implements TrackInfoListener {
    final Audio163077 audio;
    final AudioItem item;

    Audio163077TrackInfoListener(Audio163077 audio163077, AudioItem audioitem) {
        audio = audio163077;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        audio.removeDialog(3);
        audio.stopTrackInfoLookup();
        audio.infoTitle = item.title;
        // A non-null info is copied as it is, so a null year in it stays null.
        if (trackinfo != null) {
            audio.infoArtist = trackinfo.artist;
            audio.infoAlbum = trackinfo.album;
            audio.infoYear = trackinfo.year;
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoYear = "";
        }
        audio.infoComment = "";
        audio.infoPath = item.path;
        audio.updateTrackInfo();
        audio.showingTrackInfo = true;
        audio.prepareTrackInfoDialog();
        audio.showDialog(2);
    }
}
