/*
 * Runnable that fills the Audio162590 activity's info from the item alone: the name and detail
 * come from the item, and title, artist, album and extra are blanked. Unlike TrackInfoCallback,
 * prepareTrackInfo runs before these fields are set, not after the display is refreshed.
 */
package com.ol.alquran.terbaru;

final class TrackInfoUpdater implements Runnable
{
	final Audio162590 activity;
	final AudioItem item;

	TrackInfoUpdater(final Audio162590 activity,
    	final AudioItem item)
    {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);

        Audio162590.resetTrackInfo(this.activity);
        Audio162590.prepareTrackInfo(this.activity);

        this.activity.itemName = this.item.title;
        this.activity.infoTitle = "";
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoExtra = "";

        this.activity.itemDetail = this.item.description;

        Audio162590.updateDisplay(this.activity);

        this.activity.infoLoaded = true;

        this.activity.showDialog(2);
	}
}
