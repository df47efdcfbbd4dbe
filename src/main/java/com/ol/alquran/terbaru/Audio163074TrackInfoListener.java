/*
 * Callback that receives looked-up track info and fills the owner's info fields from it, then
 * shows dialog 2. The title and source come from the item, and artist, album and genre come from
 * the info, or are empty strings when the info is null. It then marks the info ready and refreshes
 * the views.
 */
package com.ol.alquran.terbaru;

final class Audio163074TrackInfoListener
        implements TrackInfoListener {
    final Audio163074 audio;
    final AudioItem item;

    Audio163074TrackInfoListener(Audio163074 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        Audio163074.clearTrackInfo(audio);
        audio.infoTitle = item.title;

        // A non-null info is copied field by field as it is, so a null artist, album or genre in
        // it stays null here.
        if (info != null) {
            audio.infoPrimaryText = info.artist;
            audio.infoSecondaryText = info.album;
            audio.infoExtraText = info.genre;
        } else {
            audio.infoPrimaryText = "";
            audio.infoSecondaryText = "";
            audio.infoExtraText = "";
        }
        audio.infoNote = "";
        audio.infoSource = item.path;

        Audio163074.updateTrackInfo(audio);
        audio.infoReady = true;
        Audio163074.refreshTrackViews(audio);
        audio.showDialog(2);
    }
}
