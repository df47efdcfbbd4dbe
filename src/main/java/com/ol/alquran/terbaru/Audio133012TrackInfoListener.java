/*
 * Fills Audio133012's info fields for one AudioItem when track info arrives, then shows dialog 2.
 * The item gives infoTitle and infoSource. The TrackInfo's artist, album and year go into
 * infoPrimary, infoSecondary and infoExtra, which are blanked when it is null.
 */
package com.ol.alquran.terbaru;

final class Audio133012TrackInfoListener implements TrackInfoListener {
    final Audio133012 activity;
    final AudioItem item;

    Audio133012TrackInfoListener(final Audio133012 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onTrackInfo(final TrackInfo details) {
        this.activity.removeDialog(3);
        Audio133012.clearTrackInfo(this.activity);
        this.activity.infoTitle = this.item.title;
        if (details != null) {
            this.activity.infoPrimary = details.artist;
            this.activity.infoSecondary = details.album;
            this.activity.infoExtra = details.year;
        }
        else {
            // The local alias refers to the same object as this.activity, so all three fields are
            // blanked.
            final Audio133012 activity = this.activity;
            this.activity.infoExtra = "";
            activity.infoPrimary = "";
            this.activity.infoSecondary = "";
        }
        this.activity.infoNote = "";
        this.activity.infoSource = this.item.path;
        Audio133012.updateTrackInfo(this.activity);
        this.activity.infoReady = true;
        Audio133012.refreshTrackViews(this.activity);
        this.activity.showDialog(2);
    }
}
