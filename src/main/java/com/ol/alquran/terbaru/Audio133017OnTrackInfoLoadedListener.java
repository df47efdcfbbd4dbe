/*
 * Copies loaded track metadata into the activity once dialog 3 is removed. Title and path always
 * come from the AudioItem. Artist, album and year come from the TrackInfo, or become empty strings
 * when it is null. The note is always cleared.
 */
package com.ol.alquran.terbaru;

final class Audio133017OnTrackInfoLoadedListener implements TrackInfoListener {

    private final Audio133017 activity;
    private final AudioItem item;

    Audio133017OnTrackInfoLoadedListener(Audio133017 activity,
            AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        this.activity.removeDialog(3);
        this.activity.hideTrackInfo();
        this.activity.trackTitle = item.title;
        if (info!=null) {
            this.activity.trackArtist = info.artist;
            this.activity.trackAlbum = info.album;
            this.activity.trackYear = info.year;
        } else {
            this.activity.trackArtist = "";
            this.activity.trackAlbum = "";
            this.activity.trackYear = "";
        }
        this.activity.trackNote = "";
        this.activity.trackUri = item.path;
        this.activity.showTrackInfo();
        this.activity.trackLoaded = true;
        // Here the player is reset only after the fields are shown and trackLoaded is set, just
        // before dialog 2 opens; the no-info runnable resets it first instead.
        this.activity.resetPlayer();
        this.activity.showDialog(2);
    }
}
