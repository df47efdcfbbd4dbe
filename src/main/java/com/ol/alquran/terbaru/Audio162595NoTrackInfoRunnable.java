package com.ol.alquran.terbaru;

final class Audio162595NoTrackInfoRunnable implements Runnable {
    final Audio162595 audio;
    final AudioItem item;

    Audio162595NoTrackInfoRunnable(Audio162595 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Same fields as the null-info path of the info listener, but refreshTrackViews runs before the
        // fields are filled.
        audio.removeDialog(3);
        Audio162595.clearTrackInfo(audio);
        Audio162595.refreshTrackViews(audio);
        audio.infoTitle = item.title;
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.infoComment = "";
        audio.infoPath = item.path;
        Audio162595.updateTrackInfo(audio);
        audio.infoReady = true;
        audio.showDialog(2);
    }
}
