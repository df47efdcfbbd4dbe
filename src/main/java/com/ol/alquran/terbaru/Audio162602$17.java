package com.ol.alquran.terbaru;

// @formatter:off
final class Audio162602$17
    implements TrackInfoListener
{

    Audio162602$17(Audio162602 albmfix2, AudioItem audioitem)
    {
        super();
        this$0 = albmfix2;
        audioItem = audioitem;
    }

    final Audio162602 this$0;
    final AudioItem audioItem;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        // Dialog 3 is removed before dialog 2 is shown.
        this$0.removeDialog(3);
        Audio162602.access$5100(this$0);
        this$0.detailTitle = audioItem.title;
        // A null trackinfo gives empty artist, album and genre strings, so the detail fields are
        // never left null.
        if(trackinfo != null)
        {
            this$0.detailArtist = trackinfo.artist;
            this$0.detailAlbum = trackinfo.album;
            this$0.detailGenre = trackinfo.genre;
        } else
        {
            this$0.detailArtist = "";
            this$0.detailAlbum = "";
            this$0.detailGenre = "";
        }
        // The comment field is always cleared, whatever the metadata holds.
        this$0.detailComment = "";
        this$0.detailPath = audioItem.path;
        Audio162602.access$4900(this$0);
        this$0.showingDetails = true;
        Audio162602.access$5300(this$0);
        this$0.showDialog(2);
    }
}
