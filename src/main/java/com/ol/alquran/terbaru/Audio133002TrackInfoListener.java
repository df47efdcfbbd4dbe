/*
 * Fills Audio133002's track fields for one AudioItem when track info arrives, then shows dialog 2.
 * Artist, album and genre come from the TrackInfo when it is non-null and are blank otherwise. The
 * year is blank in both cases, and the title and link always come from the item.
 */
package com.ol.alquran.terbaru;

final class Audio133002TrackInfoListener implements TrackInfoListener
{
    final AudioItem audioItem;
    final Audio133002 audio;
    
    Audio133002TrackInfoListener(final Audio133002 audio, final AudioItem audioItem) {
        this.audio = audio;
        this.audioItem = audioItem;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.audio.removeDialog(3);
        this.audio.hideBufferingScreen();
        this.audio.uTrackLink = this.audioItem.path;
        if (trackInfo != null) {
            this.audio.uArtist = trackInfo.artist;
            this.audio.uAlbum = trackInfo.album;
            this.audio.uGenre = trackInfo.genre;
        }
        else {
            this.audio.uArtist = "";
            this.audio.uAlbum = "";
            this.audio.uGenre = "";
        }
        this.audio.uYear = "";
        this.audio.uTrackName = this.audioItem.title;
        this.audio.showSysNotification();
        // isTrackSelectedToLoad is set, and refreshCurrentSession runs, only after every track
        // field is filled.
        this.audio.isTrackSelectedToLoad = true;
        this.audio.refreshCurrentSession();
        this.audio.showDialog(2);
    }
}
