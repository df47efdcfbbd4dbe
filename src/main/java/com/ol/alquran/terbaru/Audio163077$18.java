package com.ol.alquran.terbaru;

/**
 * Shows dialog 2 with only the item's title and path; the other fields are blanked.
 */
final class Audio163077$18
        implements Runnable {
    final Audio163077 this$0;
    final AudioItem item;

    Audio163077$18(Audio163077 audio163077, AudioItem audioitem) {
        this$0 = audio163077;
        item = audioitem;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        this$0.stopTrackInfoLookup();
        // Unlike the listener path, the dialog is prepared before the fields are assigned.
        this$0.prepareTrackInfoDialog();
        this$0.infoTitle = item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoYear = "";
        this$0.infoComment = "";
        this$0.infoPath = item.path;
        this$0.updateTrackInfo();
        this$0.showingTrackInfo = true;
        this$0.showDialog(2);
    }
}
