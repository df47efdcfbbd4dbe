/*
 * Fills Audio133015's info fields for one AudioItem when track info arrives. It first calls
 * clearPlayback; then title and path come from the item, and artist, album and year come from the
 * TrackInfo, or are blank when it is null. The comment is blank in both cases.
 */
package com.ol.alquran.terbaru;

    final class Audio133015TrackInfoListener
        implements TrackInfoListener
    {

        @Override
        public final void onTrackInfo(TrackInfo trackInfo)
        {
            activity.removeDialog(3);
            Audio133015.clearPlayback(activity);
            activity.infoTitle = item.title;
            if(trackInfo != null)
            {
                activity.infoArtist = trackInfo.artist;
                activity.infoAlbum = trackInfo.album;
                activity.infoYear = trackInfo.year;
            } else
            {
                activity.infoArtist = "";
                activity.infoAlbum = "";
                activity.infoYear = "";
            }
            activity.infoComment = "";
            activity.infoPath = item.path;
            // refreshTrackDisplay and trackInfoReady come before loadTrackArtwork here, while
            // Audio133015NoTrackInfoRunnable loads the artwork before setting any field.
            Audio133015.refreshTrackDisplay(activity);
            activity.trackInfoReady = true;
            Audio133015.loadTrackArtwork(activity);
            activity.showDialog(2);
        }

        final Audio133015 activity;
        final AudioItem item;

        Audio133015TrackInfoListener(Audio133015 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }
}
