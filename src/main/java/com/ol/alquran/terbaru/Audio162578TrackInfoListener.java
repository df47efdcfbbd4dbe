/*
 * Copies a fetched TrackInfo plus the AudioItem's title and path into Audio162578's info fields,
 * then refreshes the now-playing view and the grid and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162578TrackInfoListener implements TrackInfoListener {
	final AudioItem item;

    Audio162578TrackInfoListener(Audio162578 audio162578, AudioItem audioitem)
    {
        this.owner = audio162578;
        this.item  =audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo details)
    {
        owner.removeDialog(3);
        owner.removeSearchResults();
        owner.infoTitle = item.title;
        // Null details give empty artist, album and comment, while the title and location still
        // come from the item.
        if(details != null)
        {
            owner.infoArtist = details.artist;
            owner.infoAlbum = details.album;
            owner.infoComment = details.comment;
        } else
        {
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoComment = "";
        }
        owner.infoNotes = "";
        owner.infoLocation = item.path;
        owner.updateNowPlaying();
        // hasTrackInfo is set only once every info field is filled.
        owner.hasTrackInfo = true;
        owner.invalidateTracksGridView();
        owner.showDialog(2);
    }

    final Audio162578 owner;
}
