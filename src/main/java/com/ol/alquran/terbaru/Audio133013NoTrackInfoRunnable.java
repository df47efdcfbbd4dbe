/*
 * Sets Audio133013's info for one AudioItem with no TrackInfo. infoTitle and infoSource come from
 * the item, and infoPrimary, infoSecondary, infoExtra and infoNote are blanked.
 */
package com.ol.alquran.terbaru;

final class Audio133013NoTrackInfoRunnable implements Runnable {
    final Audio133013 activity;
    final AudioItem item;

    Audio133013NoTrackInfoRunnable(final Audio133013 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        this.activity.removeDialog(3);
        Audio133013.clearTrackInfo(this.activity);
        // Views are cleared and refreshed before the fields are set; Audio133013TrackInfoListener
        // does the reverse and refreshes last.
        Audio133013.refreshTrackViews(this.activity);
        this.activity.infoTitle = this.item.title;
        final Audio133013 activity = this.activity;
        this.activity.infoSecondary = "";
        activity.infoPrimary = "";
        this.activity.infoExtra = "";
        this.activity.infoNote = "";
        this.activity.infoSource = this.item.path;
        Audio133013.updateTrackInfo(this.activity);
        this.activity.infoReady = true;
        this.activity.showDialog(2);
    }
}
