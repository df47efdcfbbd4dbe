package com.ol.alquran.terbaru;

// @formatter:off
final class Audio162602$18
    implements Runnable
{

    Audio162602$18(Audio162602 albmfix2, AudioItem audioitem)
    {
        super();
        this$0 = albmfix2;
        audioItem = audioitem;
    }

    final Audio162602 this$0;
    final AudioItem audioItem;

    @Override
    public final void run()
    {
        // Fallback when no metadata is available. Only the title and path come from the item, and
        // every other detail field is set to an empty string.
        this$0.removeDialog(3);
        Audio162602.access$5100(this$0);
        Audio162602.access$5300(this$0);
        this$0.detailTitle = audioItem.title;
        this$0.detailArtist = "";
        this$0.detailAlbum = "";
        this$0.detailGenre = "";
        this$0.detailComment = "";
        this$0.detailPath = audioItem.path;
        Audio162602.access$4900(this$0);
        this$0.showingDetails = true;
        this$0.showDialog(2);
    }
}
