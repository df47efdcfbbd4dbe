/*
 * Runnable that replaces dialog 3 with dialog 2 on the activity, filling the title from the track,
 * leaving authors, composers, writers and licence empty, and putting the track's path in
 * trackDuration before updateTrackInfo runs.
 */
package com.ol.alquran.terbaru;

final class Audio163079ShowTrackInfo implements Runnable {
    final Audio163079 activity;
    final AudioItem track;

    Audio163079ShowTrackInfo(Audio163079 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.showTrackInfoText();
        activity.updatePlaybackState();
        activity.trackTitle = track.title;
        activity.trackAuthors = "";
        activity.trackComposers = "";
        activity.trackWriters = "";
        activity.trackLicence = "";
        activity.trackDuration = track.path;
        activity.updateTrackInfo();
        activity.trackInfoShown = true;
        activity.showDialog(2);
    }
}
