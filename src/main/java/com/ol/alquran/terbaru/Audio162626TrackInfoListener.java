/*
 * Copies the tags found for one AudioItem into Audio162626: title and URL from the item, artist
 * and album from the TrackInfo, then calls applyTrackInfo, sets trackInfoShown, calls
 * updateTrackViews and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162626TrackInfoListener implements TrackInfoListener
{
    final Audio162626 audio;
    final AudioItem item;

    Audio162626TrackInfoListener(Audio162626 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

        @Override
        public final void onTrackInfo(TrackInfo trackinfo)
        {
            audio.removeDialog(3);
            audio.clearTrackInfo();
            audio.trackTitle = item.title;
            // A null trackinfo sets artist, album and description to empty strings.
            if(trackinfo != null)
            {
                audio.trackArtist = trackinfo.artist;
                audio.trackAlbum = trackinfo.album;
                // The genre tag is stored in trackDescription.
                audio.trackDescription = trackinfo.genre;
            } else
            {
                audio.trackArtist = "";
                audio.trackAlbum = "";
                audio.trackDescription = "";
            }
            audio.trackComment = "";
            audio.trackUrl = item.path;
            audio.applyTrackInfo();
            audio.trackInfoShown = true;
            // Runs after trackInfoShown is set, so it sees the flag already true.
            audio.updateTrackViews();
            audio.showDialog(2);
        }
}
