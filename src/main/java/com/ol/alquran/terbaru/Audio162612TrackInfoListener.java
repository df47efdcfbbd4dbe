/*
 * Fills the activity's info fields from track info that arrives for one item, sets trackInfoReady,
 * refreshes the views and opens dialog 2 after removing dialog 3.
 */
package com.ol.alquran.terbaru;

final class Audio162612TrackInfoListener implements TrackInfoListener {

    final Audio162612 audio;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        audio.removeDialog(3);
        Audio162612.clearTrackInfo(audio);
        audio.infoTitle = item.title;
        // Null info gives empty artist, album and genre strings; either way infoExtra is cleared
        // and infoSource takes the item path.
        if (trackInfo != null) {
            audio.infoArtist = trackInfo.artist;
            audio.infoAlbum = trackInfo.album;
            audio.infoGenre = trackInfo.genre;
        } else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoGenre = "";
        }
        audio.infoExtra = "";
        audio.infoSource = item.path;
        Audio162612.updateTrackInfo(audio);
        // The flag is set before refreshTrackViews runs, so the refresh already sees it as true.
        audio.trackInfoReady = true;
        Audio162612.refreshTrackViews(audio);
        audio.showDialog(2);

    }
    Audio162612TrackInfoListener(Audio162612 audio162, AudioItem albumtrack) {
        audio = audio162;
        item = albumtrack;
    }
}
