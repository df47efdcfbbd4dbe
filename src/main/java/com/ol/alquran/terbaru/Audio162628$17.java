package com.ol.alquran.terbaru;

final class Audio162628$17 implements TrackInfoListener {
    final Audio162628 this$0;
    final AudioItem val$item;

    Audio162628$17( Audio162628 audio162628, AudioItem audioitem) {
		this.this$0 = audio162628;
		this.val$item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        // Dialog 3 is removed before dialog 2 is shown at the end.
        this.this$0.removeDialog(3);
        Audio162628.clearTrackFields(this.this$0);
        this.this$0.fileName = this.val$item.path;
        // A null track info still marks the item ready, with blank title, artist and album rather
        // than stale values.
        if (trackinfo != null) {
            this.this$0.title = trackinfo.title;
            this.this$0.artist = trackinfo.artist;
            this.this$0.album = trackinfo.album;
        } else {
            this.this$0.title = "";
            this.this$0.artist = "";
            this.this$0.album = "";
        }
        this.this$0.subtitle = "";
        this.this$0.location = this.val$item.path;
        Audio162628.updateTrackView(this.this$0);
        this.this$0.ready = true;
        Audio162628.prepareTrackPlayback(this.this$0);
        this.this$0.showDialog(2);
    }
}
