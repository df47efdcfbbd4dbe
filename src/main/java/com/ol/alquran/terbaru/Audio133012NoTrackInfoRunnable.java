/*
 * Sets Audio133012's info for one AudioItem with no TrackInfo. infoTitle and infoSource come from
 * the item, and infoPrimary, infoSecondary, infoExtra and infoNote are blanked.
 */
package com.ol.alquran.terbaru;

final class Audio133012NoTrackInfoRunnable implements Runnable {
    final Audio133012 activity;
    final AudioItem item;

    Audio133012NoTrackInfoRunnable(final Audio133012 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        this.activity.removeDialog(3);
        Audio133012.clearTrackInfo(this.activity);
        // Views are cleared and refreshed before the fields are set; Audio133012TrackInfoListener
        // does the reverse and refreshes last.
        Audio133012.refreshTrackViews(this.activity);
        this.activity.infoTitle = this.item.title;
        final Audio133012 activity = this.activity;
        this.activity.infoSecondary = "";
        activity.infoPrimary = "";
        this.activity.infoExtra = "";
        this.activity.infoNote = "";
        this.activity.infoSource = this.item.path;
        Audio133012.updateTrackInfo(this.activity);
        this.activity.infoReady = true;
        this.activity.showDialog(2);
    }
}
