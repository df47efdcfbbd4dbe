package com.ol.alquran.terbaru;

final class Audio162577NoTrackInfoRunnable implements Runnable {
    final Audio162577 audio;
    final AudioItem item;

    Audio162577NoTrackInfoRunnable(Audio162577 audio1622577, AudioItem audioItem) {
        this.audio = audio1622577;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        // This sets the same fields as Audio162577TrackInfoListener but with no track info, and it calls
        // prepareTrackDialog before the fields are filled.
        this.audio.removeDialog(3);
        Audio162577.resetTrackInfo(this.audio);
        Audio162577.prepareTrackDialog(this.audio);
        this.audio.trackUrl = this.item.path;
        this.audio.title = "";
        this.audio.artist = "";
        this.audio.album = "";
        this.audio.genre = "";
        this.audio.trackExtra = this.item.description;
        Audio162577.updateTrackViews(this.audio);
        this.audio.infoLoaded = true;
        this.audio.showDialog(2);
    }
}
