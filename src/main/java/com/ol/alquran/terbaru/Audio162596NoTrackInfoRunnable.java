package com.ol.alquran.terbaru;

final class Audio162596NoTrackInfoRunnable implements Runnable {
    final Audio162596 audio;
    final AudioItem item;

    Audio162596NoTrackInfoRunnable(Audio162596 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Same fields as the null-info path of the info listener, but refreshTrackViews runs before the
        // fields are filled.
        audio.removeDialog(3);
        Audio162596.clearTrackInfo(audio);
        Audio162596.refreshTrackViews(audio);
        audio.infoTitle = item.title;
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.infoComment = "";
        audio.infoPath = item.path;
        Audio162596.updateTrackInfo(audio);
        audio.infoReady = true;
        audio.showDialog(2);
    }
}
