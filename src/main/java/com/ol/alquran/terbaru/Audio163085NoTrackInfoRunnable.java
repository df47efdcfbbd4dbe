package com.ol.alquran.terbaru;

/**
 * Shows dialog 2 without any TrackInfo. Only the title and description from item are set; the
 * other info fields are empty.
 */
final class Audio163085NoTrackInfoRunnable implements Runnable
{
    final Audio163085      audio;
    final AudioItem         item;
    
    Audio163085NoTrackInfoRunnable(Audio163085 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio163085.clearTrackInfo(audio);
        Audio163085.refreshTrackViews(audio);
        audio.infoTitle = item.title;
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoComment = "";
        audio.infoDescription = item.description;
        Audio163085.updateTrackInfo(audio);
        audio.trackInfoReady = true;
        audio.showDialog(2);
    }
}
