/*
 * Receives track info for an AudioItem and fills the Audio162592 activity's fields, taking the
 * name and detail from the item and title, artist and album from the info. Null info blanks those
 * three; extra is always blanked. It then refreshes the display, marks the info as loaded,
 * prepares it and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class TrackInfoListenerAlt implements TrackInfoListener
{
    final Audio162592 activity;
    final AudioItem item;

    TrackInfoListenerAlt(final Audio162592 activity,
        final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo ti)
    {
        activity.removeDialog(3);

        Audio162592.resetTrackInfo(this.activity);

        activity.itemName = this.item.title;

        if (ti != null)
        {
            activity.infoTitle = ti.title;
            activity.infoArtist = ti.artist;
            activity.infoAlbum = ti.album;
        } else {
            activity.infoTitle = "";
            activity.infoArtist = "";
            activity.infoAlbum = "";
        }
        activity.infoExtra = "";

        activity.itemDetail = this.item.description;

        Audio162592.updateDisplay(this.activity);

        activity.infoLoaded = true;

        Audio162592.prepareTrackInfo(this.activity);

        activity.showDialog(2);
    }
}
