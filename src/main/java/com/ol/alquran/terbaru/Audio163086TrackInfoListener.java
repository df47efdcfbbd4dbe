/*
 * Takes an item's track info on an Audio163086 screen. It copies the info into the screen's
 * fields, updates the display, and then replaces dialog 3 with dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163086TrackInfoListener implements TrackInfoListener
{

    final Audio163086 audio;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        audio.removeDialog(3);
        Audio163086.resetTrackState(audio);
        audio.trackTitle = item.title;
        // A null info leaves empty tags, just as a track with no info does. When info is present,
        // composer takes the info's genre.
        if (trackinfo != null)
        {
            audio.artist = trackinfo.artist;
            audio.album = trackinfo.album;
            audio.composer = trackinfo.genre;
        } else
        {
            audio.artist = "";
            audio.album = "";
            audio.composer = "";
        }
        audio.subtitle = "";
        audio.filePath = item.path;
        Audio163086.updateTrackDisplay(audio);
        audio.trackReady = true;
        // prepareDialog runs here after the fields and display are set, while
        // Audio163086NoTrackInfoRunnable calls it before.
        Audio163086.prepareDialog(audio);
        audio.showDialog(2);
    }

    Audio163086TrackInfoListener(Audio163086 audio163086, AudioItem audioitem)
    {
        audio = audio163086;
        item = audioitem;
    }
}
