package com.ol.alquran.terbaru;

/**
 * Fills the track fields from the AudioItem and any TrackInfo before showSysNotification,
 * refreshCurrentSession and showDialog run.
 */
final class Audio133002$17 implements TrackInfoListener
{
    final AudioItem val$audioItem;
    final Audio133002 this$0;
    
    Audio133002$17(final Audio133002 this$0, final AudioItem val$audioItem) {
        this.this$0 = this$0;
        this.val$audioItem = val$audioItem;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        this.this$0.hideBufferingScreen();
        this.this$0.uTrackLink = this.val$audioItem.path;
        // A null TrackInfo blanks artist, album and genre rather than keeping the previous track's
        // values.
        if (trackInfo != null) {
            this.this$0.uArtist = trackInfo.artist;
            this.this$0.uAlbum = trackInfo.album;
            this.this$0.uGenre = trackInfo.genre;
        }
        else {
            this.this$0.uArtist = "";
            this.this$0.uAlbum = "";
            this.this$0.uGenre = "";
        }
        // Year is always cleared, even when TrackInfo is present.
        this.this$0.uYear = "";
        this.this$0.uTrackName = this.val$audioItem.title;
        this.this$0.showSysNotification();
        this.this$0.isTrackSelectedToLoad = true;
        this.this$0.refreshCurrentSession();
        this.this$0.showDialog(2);
    }
}
