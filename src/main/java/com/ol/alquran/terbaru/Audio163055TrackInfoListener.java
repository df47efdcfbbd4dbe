/*
 * Copies a TrackInfo result for one AudioItem into Audio163055 and opens dialog 2. After
 * dismissTrackLoading, trackTitle and trackUrl come from the item, artist, album and genre come
 * from the result, and trackComment is emptied.
 */
package com.ol.alquran.terbaru;

final class Audio163055TrackInfoListener implements TrackInfoListener {
    final Audio163055 audio;
    final AudioItem item;
    
    Audio163055TrackInfoListener(final Audio163055 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.audio.removeDialog(3);
        this.audio.dismissTrackLoading();
        this.audio.trackTitle = this.item.title;
        // A null result sets those three fields to empty strings, matching the no-info runnable.
        if (trackInfo != null) {
            this.audio.trackArtist = trackInfo.artist;
            this.audio.trackAlbum = trackInfo.album;
            this.audio.trackGenre = trackInfo.genre;
        }
        else {
            this.audio.trackArtist = "";
            this.audio.trackAlbum = "";
            this.audio.trackGenre = "";
        }
        this.audio.trackComment = "";
        this.audio.trackUrl = this.item.path;
        this.audio.updateTrackInfo();
        this.audio.trackInfoReady = true;
        // refreshPlayer runs here, after updateTrackInfo and trackInfoReady, whereas the no-info
        // runnable calls it before any field is set.
        this.audio.refreshPlayer();
        this.audio.showDialog(2);
    }
}
