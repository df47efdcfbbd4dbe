package com.ol.alquran.terbaru;

final class Audio162612$17 implements TrackInfoListener {

    final Audio162612 this$0;
    final AudioItem val$a;

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this$0.removeDialog(3);
        Audio162612.access$5100(this$0);
        this$0.infoTitle = val$a.title;
        // A null result still opens dialog 2, with artist, album and genre blanked so nothing is
        // left over from an earlier track.
        if (trackInfo != null) {
            this$0.infoArtist = trackInfo.artist;
            this$0.infoAlbum = trackInfo.album;
            this$0.infoGenre = trackInfo.genre;
        } else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
        }
        this$0.infoExtra = "";
        this$0.infoSource = val$a.path;
        Audio162612.access$4900(this$0);
        // trackInfoReady is set before dialog 2 is shown, so it is already true when the dialog
        // opens.
        this$0.trackInfoReady = true;
        Audio162612.access$5300(this$0);
        this$0.showDialog(2);

    }
    Audio162612$17(Audio162612 audio162, AudioItem albumtrack) {
        this$0 = audio162;
        val$a = albumtrack;
    }
}
