/*
 * Applies a TrackInfo result for one AudioItem to Audio163060 through instance methods and opens
 * dialog 2. After dialog 3 is removed and cancelTrackInfoTimeout runs, title and description come
 * from the item, and artist, album and genre come from the result.
 */
package com.ol.alquran.terbaru;

final class Audio163060TrackInfoListener implements TrackInfoListener {
    final Audio163060 activity;
    final AudioItem item;

    Audio163060TrackInfoListener(Audio163060 inActivity, AudioItem inTrack)
    {
        activity = inActivity;
        item = inTrack;
    }

    @Override
    public final void onTrackInfo(TrackInfo inTrackInfo)
    {
        activity.removeDialog(3);
        activity.cancelTrackInfoTimeout();
        
        activity.infoTitle = item.title;
        
        if (null != inTrackInfo)
        {
            activity.infoArtist = inTrackInfo.artist;
            activity.infoAlbum = inTrackInfo.album;
            activity.infoGenre = inTrackInfo.genre;
        }
        else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        
        // infoComment is emptied in both branches. prepareTrackInfoDialog then runs before
        // trackInfoShowing is set and updateControls is called.
        activity.infoComment = "";
        activity.infoDescription = item.description;
        activity.prepareTrackInfoDialog();
        activity.trackInfoShowing = true;
        activity.updateControls();
        activity.showDialog(2);
    }
}
