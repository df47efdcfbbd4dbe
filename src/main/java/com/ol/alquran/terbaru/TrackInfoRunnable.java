package com.ol.alquran.terbaru;

final class TrackInfoRunnable implements Runnable {
    final Audio163088 owner;
    final AudioItem audioItem;

    TrackInfoRunnable(final Audio163088 activity,
                              final AudioItem anAudioItem) {
        owner = activity;
        audioItem = anAudioItem;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);

        owner.resetTrackInfo();
        // Unlike TrackInfoLoadedCallback, the lookup is ended here before any field is filled in.
        owner.endTrackLookup();

        // Show only the item's own details
        owner.infoTitle = audioItem.title;
        owner.infoAuthor = "";
        owner.infoAlbum = "";
        owner.infoComment = "";
        owner.infoNotes = "";
        owner.infoLocation = audioItem.path;

        owner.refreshTrackInfo();

        // Set only after refreshTrackInfo, just before the dialog is shown.
        owner.infoReady = true;

        owner.showDialog(2);
    }
}
