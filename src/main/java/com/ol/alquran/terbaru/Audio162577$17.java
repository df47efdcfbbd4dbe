package com.ol.alquran.terbaru;

final class Audio162577$17 implements TrackInfoListener {
    final Audio162577 this$0;
    final AudioItem val$item;

    Audio162577$17(Audio162577 audio1622577, AudioItem audioItem) {
        this.this$0 = audio1622577;
        this.val$item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dialog 3 is removed before dialog 2 is shown.
        this.this$0.removeDialog(3);
        Audio162577.resetTrackInfo(this.this$0);
        this.this$0.trackUrl = this.val$item.path;
        // A null info still opens the dialog, with blank title, artist and album; genre is always
        // cleared.
        if (info != null) {
            this.this$0.title = info.title;
            this.this$0.artist = info.artist;
            this.this$0.album = info.album;
        } else {
            this.this$0.title = "";
            this.this$0.artist = "";
            this.this$0.album = "";
        }
        this.this$0.genre = "";
         this.this$0.trackExtra = this.val$item.description;
        Audio162577.updateTrackViews(this.this$0);
        // infoLoaded is set after the views update and before the dialog is prepared.
        this.this$0.infoLoaded = true;
        Audio162577.prepareTrackDialog(this.this$0);
        this.this$0.showDialog(2);
    }
}
