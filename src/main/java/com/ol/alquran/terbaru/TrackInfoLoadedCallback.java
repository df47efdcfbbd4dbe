/*
 * When track info arrives for an item, closes dialog 3 and clears the owner's info fields. It then
 * refills them from the item, plus the TrackInfo if there is one, refreshes them, ends the lookup
 * and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class TrackInfoLoadedCallback implements TrackInfoListener {
    final Audio163088 owner;
    final AudioItem audioItem;

    TrackInfoLoadedCallback(final Audio163088 activity,
                              final AudioItem anAudioItem) {
        owner = activity;
        audioItem = anAudioItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        owner.removeDialog(3);

        owner.resetTrackInfo();

        owner.infoTitle = audioItem.title;

        // A null TrackInfo still shows the dialog, with artist, album and comment left empty.
        if (trackInfo != null) {
            owner.infoAuthor = trackInfo.artist;
            owner.infoAlbum = trackInfo.album;
            owner.infoComment = trackInfo.comment;
        } else {
            owner.infoAuthor = "";
            owner.infoAlbum = "";
            owner.infoComment = "";
        }

        owner.infoNotes = "";
        owner.infoLocation = audioItem.path;

        owner.refreshTrackInfo();

        owner.infoReady = true;

        owner.endTrackLookup();

        owner.showDialog(2);
    }
}
