package com.ol.alquran.terbaru;

final class Audio162577$18 implements Runnable {
    final Audio162577 this$0;
    final AudioItem val$item;

    Audio162577$18(Audio162577 audio1622577, AudioItem audioItem) {
        this.this$0 = audio1622577;
        this.val$item = audioItem;
    }

    @Override
    public final void run() {
        // This sets the same fields as Audio162577$17 but with no track info, and it calls
        // prepareTrackDialog before the fields are filled.
        this.this$0.removeDialog(3);
        Audio162577.resetTrackInfo(this.this$0);
        Audio162577.prepareTrackDialog(this.this$0);
        this.this$0.trackUrl = this.val$item.path;
        this.this$0.title = "";
        this.this$0.artist = "";
        this.this$0.album = "";
        this.this$0.genre = "";
        this.this$0.trackExtra = this.val$item.description;
        Audio162577.updateTrackViews(this.this$0);
        this.this$0.infoLoaded = true;
        this.this$0.showDialog(2);
    }
}
