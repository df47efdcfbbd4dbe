package com.ol.alquran.terbaru;

final class Audio162596$17 implements TrackInfoListener {
    final Audio162596 this$0;
    final AudioItem val$item;

    Audio162596$17(Audio162596 audio, AudioItem item) {
        this$0 = audio;
        val$item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this$0.removeDialog(3);
        Audio162596.access$5100(this$0);
        this$0.infoTitle = val$item.title;
        // A null info still opens the dialog, with artist, album and genre blanked so no previous
        // track's values remain.
        if (info != null) {
            this$0.infoArtist = info.artist;
            this$0.infoAlbum = info.album;
            this$0.infoGenre = info.genre;
        } else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
        }
        // The comment is always cleared, even when info is present.
        this$0.infoComment = "";
        this$0.infoPath = val$item.path;
        Audio162596.access$4900(this$0);
        this$0.infoReady = true;
        Audio162596.access$5300(this$0);
        this$0.showDialog(2);
    }
}
