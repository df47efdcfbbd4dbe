/*
 * Fills Audio162624's track fields for one AudioItem when there is no tag info: title and URL from
 * the item, the other tags blank, then applyTrackInfo runs, trackInfoShown is set and dialog 2
 * shown.
 */
package com.ol.alquran.terbaru;

final class Audio162624NoTrackInfoRunnable implements Runnable
{
    final Audio162624 audio;
    final AudioItem item;

    Audio162624NoTrackInfoRunnable(Audio162624 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

        @Override
        public final void run()
        {
            audio.removeDialog(3);
            audio.clearTrackInfo();
            // Called before the fields are assigned, while the listener calls updateTrackViews
            // last.
            audio.updateTrackViews();
            audio.trackTitle = item.title;
            audio.trackArtist = "";
            audio.trackAlbum = "";
            audio.trackDescription = "";
            audio.trackComment = "";
            audio.trackUrl = item.path;
            audio.applyTrackInfo();
            audio.trackInfoShown = true;
            audio.showDialog(2);
        }
}
