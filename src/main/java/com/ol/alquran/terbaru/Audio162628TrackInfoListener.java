/*
 * Writes one AudioItem's path, as both fileName and location, and the TrackInfo's title, artist
 * and album into Audio162628, then calls updateTrackView, sets ready, calls prepareTrackPlayback
 * and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162628TrackInfoListener implements TrackInfoListener {
    final Audio162628 audio;
    final AudioItem item;

    Audio162628TrackInfoListener( Audio162628 audio162628, AudioItem audioitem) {
		this.audio = audio162628;
		this.item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        this.audio.removeDialog(3);
        Audio162628.clearTrackFields(this.audio);
        this.audio.fileName = this.item.path;
        // A null trackinfo sets title, artist and album to empty strings.
        if (trackinfo != null) {
            this.audio.title = trackinfo.title;
            this.audio.artist = trackinfo.artist;
            this.audio.album = trackinfo.album;
        } else {
            this.audio.title = "";
            this.audio.artist = "";
            this.audio.album = "";
        }
        this.audio.subtitle = "";
        this.audio.location = this.item.path;
        Audio162628.updateTrackView(this.audio);
        this.audio.ready = true;
        // Runs after ready is set, so it sees the flag already true.
        Audio162628.prepareTrackPlayback(this.audio);
        this.audio.showDialog(2);
    }
}
