/*
 * Fills Audio162596's info fields for one AudioItem from a TrackInfo, then runs updateTrackInfo,
 * sets infoReady, refreshes the views and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162596TrackInfoListener implements TrackInfoListener {
    final Audio162596 audio;
    final AudioItem item;

    Audio162596TrackInfoListener(Audio162596 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        Audio162596.clearTrackInfo(audio);
        audio.infoTitle = item.title;
        // Null info empties artist, album and genre; the title and path still come from the item,
        // and the comment is always emptied.
        if (info != null) {
            audio.infoArtist = info.artist;
            audio.infoAlbum = info.album;
            audio.infoGenre = info.genre;
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoGenre = "";
        }
        audio.infoComment = "";
        audio.infoPath = item.path;
        Audio162596.updateTrackInfo(audio);
        audio.infoReady = true;
        Audio162596.refreshTrackViews(audio);
        audio.showDialog(2);
    }
}
