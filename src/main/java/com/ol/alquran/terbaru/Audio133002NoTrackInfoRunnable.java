package com.ol.alquran.terbaru;

/**
 * Makes the same field updates as Audio133002TrackInfoListener without TrackInfo, so artist, album, genre and
 * year all end up blank.
 */
final class Audio133002NoTrackInfoRunnable implements Runnable
{
    final AudioItem audioItem;
    final Audio133002 audio;
    
    Audio133002NoTrackInfoRunnable(final Audio133002 audio, final AudioItem audioItem) {
        this.audio = audio;
        this.audioItem = audioItem;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.hideBufferingScreen();
        // refreshCurrentSession runs here before the track fields and isTrackSelectedToLoad are
        // updated, the reverse of the order in Audio133002TrackInfoListener.
        this.audio.refreshCurrentSession();
        this.audio.uTrackLink = this.audioItem.path;
        this.audio.uArtist = "";
        this.audio.uAlbum = "";
        this.audio.uGenre = "";
        this.audio.uYear = "";
        this.audio.uTrackName = this.audioItem.title;
        this.audio.showSysNotification();
        this.audio.isTrackSelectedToLoad = true;
        this.audio.showDialog(2);
    }
}
