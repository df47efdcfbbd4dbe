package com.ol.alquran.terbaru;

/**
 * Fills the info fields from the fetched TrackInfo, then replaces dialog 3 with dialog 2.
 */
final class Audio163085$17 implements TrackInfoListener
{
    final Audio163085      this$0;
    final AudioItem         val$item;
    
    Audio163085$17(Audio163085 audio, AudioItem item) {
        this$0 = audio;
        val$item = item;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo info) {
        this$0.removeDialog(3);
        Audio163085.access$5100(this$0);
        this$0.infoTitle = val$item.title;
        
        // A null info gives empty strings, not null, for artist, album and year. The title and
        // description always come from val$item.
        if(null != info) {
            this$0.infoArtist = info.artist;
            this$0.infoAlbum = info.album;
            this$0.infoYear = info.year;
        }
        else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoYear = "";
        }
        
        this$0.infoComment = "";
        this$0.infoDescription = val$item.description;
        Audio163085.access$4900(this$0);
        this$0.trackInfoReady = true;
        Audio163085.access$5300(this$0);
        this$0.showDialog(2);
    }
}
