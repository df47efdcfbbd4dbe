package com.ol.alquran.terbaru;

    /**
     * Gives the same result as a null TrackInfo in Audio133015TrackInfoListener: title and path come from the
     * item and the rest are blank. Here the artwork loads before the fields are filled.
     */
    final class Audio133015NoTrackInfoRunnable
        implements Runnable
    {

        @Override
        public final void run()
        {
            activity.removeDialog(3);
            Audio133015.clearPlayback(activity);
            Audio133015.loadTrackArtwork(activity);
            activity.infoTitle = item.title;
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoYear = "";
            activity.infoComment = "";
            activity.infoPath = item.path;
            Audio133015.refreshTrackDisplay(activity);
            activity.trackInfoReady = true;
            activity.showDialog(2);
        }

        final Audio133015 activity;
        final AudioItem item;

        Audio133015NoTrackInfoRunnable(Audio133015 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }
}
