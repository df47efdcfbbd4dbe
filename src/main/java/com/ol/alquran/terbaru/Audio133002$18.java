package com.ol.alquran.terbaru;

/**
 * Makes the same field updates as Audio133002$17 without TrackInfo, so artist, album, genre and
 * year all end up blank.
 */
final class Audio133002$18 implements Runnable
{
    final AudioItem val$audioItem;
    final Audio133002 this$0;
    
    Audio133002$18(final Audio133002 this$0, final AudioItem val$audioItem) {
        this.this$0 = this$0;
        this.val$audioItem = val$audioItem;
    }
    
    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        this.this$0.hideBufferingScreen();
        // refreshCurrentSession runs here before the track fields and isTrackSelectedToLoad are
        // updated, the reverse of the order in Audio133002$17.
        this.this$0.refreshCurrentSession();
        this.this$0.uTrackLink = this.val$audioItem.path;
        this.this$0.uArtist = "";
        this.this$0.uAlbum = "";
        this.this$0.uGenre = "";
        this.this$0.uYear = "";
        this.this$0.uTrackName = this.val$audioItem.title;
        this.this$0.showSysNotification();
        this.this$0.isTrackSelectedToLoad = true;
        this.this$0.showDialog(2);
    }
}
