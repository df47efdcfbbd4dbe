/*
 * Fills Audio162577's track fields for one AudioItem from a TrackInfo and then opens dialog 2. The
 * item supplies the URL and extra text, the TrackInfo supplies title, artist and album, and genre
 * is always emptied.
 */
package com.ol.alquran.terbaru;

final class Audio162577TrackInfoListener implements TrackInfoListener {
    final Audio162577 audio;
    final AudioItem item;

    Audio162577TrackInfoListener(Audio162577 audio1622577, AudioItem audioItem) {
        this.audio = audio1622577;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.audio.removeDialog(3);
        Audio162577.resetTrackInfo(this.audio);
        this.audio.trackUrl = this.item.path;
        // A null info leaves title, artist and album as empty strings rather than null.
        if (info != null) {
            this.audio.title = info.title;
            this.audio.artist = info.artist;
            this.audio.album = info.album;
        } else {
            this.audio.title = "";
            this.audio.artist = "";
            this.audio.album = "";
        }
        this.audio.genre = "";
         this.audio.trackExtra = this.item.description;
        Audio162577.updateTrackViews(this.audio);
        this.audio.infoLoaded = true;
        // Runs only after the fields, the views and infoLoaded are set, and just before dialog 2
        // is shown.
        Audio162577.prepareTrackDialog(this.audio);
        this.audio.showDialog(2);
    }
}
