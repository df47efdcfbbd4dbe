/*
 * Handles an item with no track info on an Audio163086 screen. It fills the screen's fields from
 * the item's title and path, blanks the other tags, and then swaps dialog 3 for dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163086NoTrackInfoRunnable implements Runnable
{

    final Audio163086 audio;
    final AudioItem item;

    @Override
    public final void run()
    {
        audio.removeDialog(3);
        Audio163086.resetTrackState(audio);
        Audio163086.prepareDialog(audio);
        audio.trackTitle = item.title;
        audio.artist = "";
        audio.album = "";
        audio.composer = "";
        audio.subtitle = "";
        audio.filePath = item.path;
        Audio163086.updateTrackDisplay(audio);
        // trackReady is set only after the display update, just before dialog 2 shows.
        audio.trackReady = true;
        audio.showDialog(2);
    }

    Audio163086NoTrackInfoRunnable(Audio163086 audio163086, AudioItem audioitem)
    {
        audio = audio163086;
        item = audioitem;
    }
}
