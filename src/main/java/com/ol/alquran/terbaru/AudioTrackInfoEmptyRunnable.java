/*
 * Fills the given Audio163060's track-info fields from an AudioItem, keeping only title and
 * description and blanking the rest, then shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class AudioTrackInfoEmptyRunnable implements Runnable {
    final Audio163060 activity;
    final AudioItem item;

    AudioTrackInfoEmptyRunnable(Audio163060 inActivity, AudioItem inTrack)
    {
        activity = inActivity;
        item = inTrack;
    }

    /**
     * Dialog 3 and the timeout go first; prepareTrackInfoDialog runs after the fields are set so
     * it reads the new values.
     */
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.cancelTrackInfoTimeout();
        activity.updateControls();
        activity.infoTitle = item.title;
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.infoDescription = item.description;
        activity.prepareTrackInfoDialog();
        activity.trackInfoShowing = true;
        activity.showDialog(2);
    }
}
