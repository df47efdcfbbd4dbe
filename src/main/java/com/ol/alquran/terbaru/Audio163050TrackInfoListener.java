/*
 * Copies looked-up metadata for one AudioItem into Audio163050 before opening dialog 2. trackName
 * and trackSource come from the item, and title, artist and album come from the TrackInfo.
 * trackComment is blanked in every case.
 */
package com.ol.alquran.terbaru;

final class Audio163050TrackInfoListener implements TrackInfoListener {

    final Audio163050 audio;
    final AudioItem item;

    Audio163050TrackInfoListener(Audio163050 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }


    @Override
    public void onTrackInfo(TrackInfo t) {
        // dismiss the loading dialog
        audio.removeDialog(3);

        Audio163050.clearTrackInfo(audio);

        audio.trackName = item.title;
        // A null TrackInfo gets the same treatment as the no-info runnable: those three fields
        // become empty strings instead of null.
        if(t != null) {
            audio.trackTitle = t.title;
            audio.trackArtist = t.artist;
            audio.trackAlbum = t.album;

        } else {
            audio.trackTitle = "";
            audio.trackArtist = "";
            audio.trackAlbum = "";
        }    
        audio.trackComment = "";


        audio.trackSource = item.path;

        Audio163050.updateTrackInfo(audio);

        audio.trackInfoRequested = true;

        Audio163050.refreshTrackViews(audio);

        // show the track info dialog
        audio.showDialog(2);
    }


}
