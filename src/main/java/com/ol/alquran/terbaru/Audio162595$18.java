package com.ol.alquran.terbaru;

final class Audio162595$18 implements Runnable {
    final Audio162595 this$0;
    final AudioItem val$item;

    Audio162595$18(Audio162595 audio, AudioItem item) {
        this$0 = audio;
        val$item = item;
    }

    @Override
    public final void run() {
        // Same fields as the null-info path of the info listener, but access$5300 runs before the
        // fields are filled.
        this$0.removeDialog(3);
        Audio162595.access$5100(this$0);
        Audio162595.access$5300(this$0);
        this$0.infoTitle = val$item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoComment = "";
        this$0.infoPath = val$item.path;
        Audio162595.access$4900(this$0);
        this$0.infoReady = true;
        this$0.showDialog(2);
    }
}
