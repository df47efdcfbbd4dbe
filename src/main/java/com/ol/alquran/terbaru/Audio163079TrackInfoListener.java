/*
 * When track info arrives, removes dialog 3, fills the activity's track fields and shows dialog 2.
 * Artist goes to trackAuthors, album to trackComposers and genre to trackWriters, and a null
 * trackInfo leaves all three empty. trackDuration is set to the track's path. updatePlaybackState
 * runs only after the fields are filled and trackInfoShown is set.
 */
package com.ol.alquran.terbaru;

final class Audio163079TrackInfoListener implements TrackInfoListener {
    final Audio163079 activity;
    final AudioItem track;

    Audio163079TrackInfoListener(Audio163079 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.showTrackInfoText();
        activity.trackTitle = track.title;
        if (trackInfo != null) {
            activity.trackAuthors = trackInfo.artist;
            activity.trackComposers = trackInfo.album;
            activity.trackWriters = trackInfo.genre;
        } else {
            activity.trackAuthors = "";
            activity.trackComposers = "";
            activity.trackWriters = "";
        }
        activity.trackLicence = "";
        activity.trackDuration = track.path;
        activity.updateTrackInfo();
        activity.trackInfoShown = true;
        activity.updatePlaybackState();
        activity.showDialog(2);
    }
}
