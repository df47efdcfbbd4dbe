package com.ol.alquran.terbaru;

final class Audio163037$18 implements Runnable {
    final Audio163037 this$0;
    final AudioItem val$item;

    Audio163037$18( Audio163037 audio163037,
    		AudioItem audioitem) {
		this.this$0 = audio163037;
		val$item = audioitem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audio163037.clearTrackFields(this.this$0);
        // Unlike the track-info path, playback is prepared before fileName and location are set,
        // and every descriptive field is left blank here.
        Audio163037.prepareTrackPlayback(this.this$0);
        this.this$0.fileName = this.val$item.path;
        this.this$0.title = "";
        this.this$0.artist = "";
        this.this$0.album = "";
        this.this$0.subtitle = "";
        this.this$0.location = this.val$item.path;
        Audio163037.updateTrackView(this.this$0);
        this.this$0.ready = true;
        this.this$0.showDialog(2);
    }
}
