/*
 * When run, dismisses dialog 3 on an Audio162582, stops its track info lookup, fills its track
 * fields from the AudioItem and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class ShowTrackInfoRunnable implements Runnable
{
    final Audio162582 audio;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio162582 audioObj, AudioItem audioItem) {
        audio = audioObj;
        item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.stopTrackInfoLookup();
        audio.updateControls();
                
        // Only the title and description come from the item; the other fields are blanked so
        // values set earlier do not remain.
        audio.trackTitle = item.title;
        audio.trackArtist = "";
        audio.trackAlbum = "";
        audio.trackYear = "";
        audio.trackComment = "";
        audio.trackDescription = item.description;
        audio.updateTrackInfoViews();
        audio.trackInfoShown = true;
        audio.showDialog(2);
    }
}
