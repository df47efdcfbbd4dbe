/*
 * Opens dialog 2 for an item with no track info, taking title and path from the item and setting
 * every other detail field to an empty string.
 */
package com.ol.alquran.terbaru;

// @formatter:off
final class Audio162602NoTrackInfoRunnable
    implements Runnable
{

    Audio162602NoTrackInfoRunnable(Audio162602 albmfix2, AudioItem audioitem)
    {
        super();
        audio = albmfix2;
        audioItem = audioitem;
    }

    final Audio162602 audio;
    final AudioItem audioItem;

    @Override
    public final void run()
    {
        audio.removeDialog(3);
        Audio162602.clearTrackInfo(audio);
        // Views are refreshed here before the detail fields are filled, whereas the info listener
        // refreshes them afterwards.
        Audio162602.refreshTrackViews(audio);
        audio.detailTitle = audioItem.title;
        audio.detailArtist = "";
        audio.detailAlbum = "";
        audio.detailGenre = "";
        audio.detailComment = "";
        audio.detailPath = audioItem.path;
        Audio162602.updateTrackInfo(audio);
        audio.showingDetails = true;
        audio.showDialog(2);
    }
}
