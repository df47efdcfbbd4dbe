package com.ol.alquran.terbaru;

/**
 * Fills the track info fields for the captured item and shows dialog 2.
 */
final class Audio163078$17
        implements TrackInfoListener {
    final Audio163078 this$0;
    final AudioItem item;

    Audio163078$17(Audio163078 audio163078, AudioItem audioitem) {
        this$0 = audio163078;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        // Dialog 3 is removed and the lookup stopped before dialog 2 opens, so both cannot be
        // active together.
        this$0.removeDialog(3);
        this$0.stopTrackInfoLookup();
        this$0.infoTitle = item.title;
        // With no info, the fields are blanked so values from an earlier item are not shown.
        if (trackinfo != null) {
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
            this$0.infoYear = trackinfo.year;
        } else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoYear = "";
        }
        // The comment is always cleared, whether or not info came back.
        this$0.infoComment = "";
        this$0.infoPath = item.path;
        this$0.updateTrackInfo();
        // The flag and prepareTrackInfoDialog come after updateTrackInfo, so the dialog is built
        // from the new fields.
        this$0.showingTrackInfo = true;
        this$0.prepareTrackInfoDialog();
        this$0.showDialog(2);
    }
}
