package com.ol.alquran.terbaru;

final class Audio162611$18 implements Runnable {
    final Audio162611 this$0;
    final AudioItem val$a;
                            	
    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audio162611.access$5100(this$0);
        Audio162611.access$5300(this$0);
        this$0.infoTitle = val$a.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoExtra = "";
        this$0.infoSource = val$a.path;
        Audio162611.access$4900(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }
    Audio162611$18(Audio162611 audio162, AudioItem albumtrack) {
        this$0 = audio162;
        val$a = albumtrack;
                          
    }
}
