/*
 * Turns a track-info result for one AudioItem into the Audio162563 track fields. It removes dialog
 * 3 and clears the old values, then takes the title and path from the item and artist, album and
 * genre from the result. Finally it calls updateTrackInfo, sets trackInfoReady, calls
 * refreshTrackViews and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162563TrackInfoListener implements TrackInfoListener {
    final Audio162563 audio;
    final AudioItem item;

    Audio162563TrackInfoListener(Audio162563 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.audio.removeDialog(3);
        Audio162563.clearTrackInfo(this.audio);
        this.audio.trackTitle = this.item.title;
        // A null result still opens the dialog, with empty artist, album and genre instead of
        // nulls.
        if (trackInfo != null) {
            this.audio.trackArtist = trackInfo.artist;
            this.audio.trackAlbum = trackInfo.album;
            this.audio.trackGenre = trackInfo.genre;
        } else {
            this.audio.trackArtist = "";
            this.audio.trackAlbum = "";
            this.audio.trackGenre = "";
        }
        this.audio.trackComment = "";
        this.audio.trackPath = this.item.path;
        Audio162563.updateTrackInfo(this.audio);
        this.audio.trackInfoReady = true;
        Audio162563.refreshTrackViews(this.audio);
        this.audio.showDialog(2);
    }
}
