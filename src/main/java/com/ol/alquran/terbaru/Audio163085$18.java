package com.ol.alquran.terbaru;

/**
 * Shows dialog 2 without any TrackInfo. Only the title and description from val$item are set; the
 * other info fields are empty.
 */
final class Audio163085$18 implements Runnable
{
    final Audio163085      this$0;
    final AudioItem         val$item;
    
    Audio163085$18(Audio163085 audio, AudioItem item) {
        this$0 = audio;
        val$item = item;
    }
    
    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audio163085.access$5100(this$0);
        Audio163085.access$5300(this$0);
        this$0.infoTitle = val$item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoYear = "";
        this$0.infoComment = "";
        this$0.infoDescription = val$item.description;
        Audio163085.access$4900(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }
}
