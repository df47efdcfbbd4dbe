/*
 * Moves a track info result for one AudioItem into Audio163065: it closes dialog 3 and calls
 * clearTrackInfo. Title and description come from the item, and artist, album and comment come
 * from the result. It then runs updateTrackInfo, sets infoReady, calls refreshTrackViews and shows
 * dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163065TrackInfoListener implements TrackInfoListener {
    final /* synthetic */ Audio163065 audio;
    final /* synthetic */ AudioItem item;

    Audio163065TrackInfoListener(final Audio163065 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.audio.removeDialog(3);
        Audio163065.clearTrackInfo(this.audio);
        this.audio.infoTitle = this.item.title;
        // A null result blanks the three metadata fields instead of dereferencing it, so the
        // dialog still opens.
        if (trackInfo != null) {
            this.audio.infoArtist = trackInfo.artist;
            this.audio.infoAlbum = trackInfo.album;
            this.audio.infoComment = trackInfo.comment;
        }
        else {
            this.audio.infoArtist = "";
            this.audio.infoAlbum = "";
            this.audio.infoComment = "";
        }
        this.audio.infoNotes = "";
        this.audio.infoDescription = this.item.description;
        Audio163065.updateTrackInfo(this.audio);
        this.audio.infoReady = true;
        Audio163065.refreshTrackViews(this.audio);
        this.audio.showDialog(2);
    }
}
