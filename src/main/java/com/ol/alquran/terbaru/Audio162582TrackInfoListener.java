/*
 * Fills Audio162582's track fields for one AudioItem from a TrackInfo, then updates the info views
 * and the controls and opens dialog 2. The title and description come from the item, and the
 * comment is always emptied.
 */
package com.ol.alquran.terbaru;

final class Audio162582TrackInfoListener implements TrackInfoListener
{
    final Audio162582 audio;
    final AudioItem item;

    Audio162582TrackInfoListener(Audio162582 audioObj, AudioItem audioItem) {
        audio = audioObj;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        audio.removeDialog(3);
        // stopTrackInfoLookup runs before any track field is written.
        audio.stopTrackInfoLookup();
        audio.trackTitle = item.title;
        
        // With null info, artist, album and year become empty strings, never null.
        if (trackInfo != null) {
            audio.trackArtist = trackInfo.artist;
            audio.trackAlbum = trackInfo.album;
            audio.trackYear = trackInfo.year;            
        } else {
            audio.trackArtist = "";
            audio.trackAlbum = "";
            audio.trackYear = "";            
        }
        
        audio.trackComment = "";
        audio.trackDescription = item.description;
        audio.updateTrackInfoViews();
        audio.trackInfoShown = true;
        audio.updateControls();
        audio.showDialog(2);
    }

}
