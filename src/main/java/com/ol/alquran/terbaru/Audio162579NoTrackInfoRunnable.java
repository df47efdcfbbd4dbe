/*
 * Shows Audio162579's info dialog for an AudioItem that has no fetched details: only the title and
 * location come from the item, and every other info field is emptied.
 */
package com.ol.alquran.terbaru;

final class Audio162579NoTrackInfoRunnable implements Runnable {
	
    Audio162579NoTrackInfoRunnable(Audio162579 audio162579, AudioItem Item)
    {
        this.owner  = audio162579;
        this.item  = Item;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        owner.removeSearchResults();
        // The grid is invalidated here before the info fields change, whereas the info listener
        // invalidates it after them.
        owner.invalidateTracksGridView();
        owner.infoTitle = item.title;
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoComment = "";
        owner.infoNotes = "";
        owner.infoLocation = item.path;
        owner.updateNowPlaying();
        // hasTrackInfo is set only after the now-playing view has been updated.
        owner.hasTrackInfo = true;
        owner.showDialog(2);
    }
	final AudioItem item;
    final Audio162579 owner;
}
