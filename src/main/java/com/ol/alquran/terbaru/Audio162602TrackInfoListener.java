/*
 * Fills the activity's detail fields from track info that arrives for one item, sets
 * showingDetails, refreshes the views and opens dialog 2 after removing dialog 3.
 */
package com.ol.alquran.terbaru;

// @formatter:off
final class Audio162602TrackInfoListener
    implements TrackInfoListener
{

    Audio162602TrackInfoListener(Audio162602 albmfix2, AudioItem audioitem)
    {
        super();
        audio = albmfix2;
        audioItem = audioitem;
    }

    final Audio162602 audio;
    final AudioItem audioItem;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        audio.removeDialog(3);
        Audio162602.clearTrackInfo(audio);
        audio.detailTitle = audioItem.title;
        // With null info, artist, album and genre become empty strings rather than null, while
        // title and path still come from the item.
        if(trackinfo != null)
        {
            audio.detailArtist = trackinfo.artist;
            audio.detailAlbum = trackinfo.album;
            audio.detailGenre = trackinfo.genre;
        } else
        {
            audio.detailArtist = "";
            audio.detailAlbum = "";
            audio.detailGenre = "";
        }
        audio.detailComment = "";
        audio.detailPath = audioItem.path;
        Audio162602.updateTrackInfo(audio);
        // The flag is set before refreshTrackViews runs, so the refresh already sees
        // showingDetails as true.
        audio.showingDetails = true;
        Audio162602.refreshTrackViews(audio);
        audio.showDialog(2);
    }
}
