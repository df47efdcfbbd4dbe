/*
 * Handles an item with no track info on an Audio163087 screen. It fills the screen's fields from
 * the item's title and path, blanks the other tags, and then swaps dialog 3 for dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163087NoTrackInfoRunnable implements Runnable
{

    final Audio163087 audio;
    final AudioItem item;

    @Override
    public final void run()
    {
        audio.removeDialog(3);
        Audio163087.resetTrackState(audio);
        Audio163087.prepareDialog(audio);
        audio.trackTitle = item.title;
        audio.artist = "";
        audio.album = "";
        audio.composer = "";
        audio.subtitle = "";
        audio.filePath = item.path;
        Audio163087.updateTrackDisplay(audio);
        // trackReady is set only after the display update, just before dialog 2 shows.
        audio.trackReady = true;
        audio.showDialog(2);
    }

    Audio163087NoTrackInfoRunnable(Audio163087 audio163087, AudioItem audioitem)
    {
        audio = audio163087;
        item = audioitem;
    }
}
