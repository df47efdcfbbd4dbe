/*
 * Runs when no track info could be loaded. It hides the shown info and resets the player, then
 * fills the activity's track fields from the AudioItem alone. It shows the fields, sets
 * trackLoaded and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio133017OnNoTrackInfoLoadedRunnable implements Runnable {

    private final Audio133017 activity;
    private final AudioItem item;

    Audio133017OnNoTrackInfoLoadedRunnable(Audio133017 activity,
            AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        this.activity.removeDialog(3);
        this.activity.hideTrackInfo();
        this.activity.resetPlayer();
        // Only the title and path come from the item; artist, album, year and note are set to
        // empty strings rather than left null.
        this.activity.trackTitle = item.title;
        this.activity.trackArtist = "";
        this.activity.trackAlbum = "";
        this.activity.trackYear = "";
        this.activity.trackNote = "";
        this.activity.trackUri = item.path;
        this.activity.showTrackInfo();
        this.activity.trackLoaded = true;
        this.activity.showDialog(2);
    }

}
