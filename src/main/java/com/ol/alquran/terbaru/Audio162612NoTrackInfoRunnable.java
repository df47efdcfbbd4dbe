/*
 * Runs when a load brings no details: it dismisses dialog 3, clears and refreshes, copies title
 * and path from the item, blanks the rest and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162612NoTrackInfoRunnable implements Runnable {
    final Audio162612 audio;
    final AudioItem item;
                            	
    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio162612.clearTrackInfo(audio);
        // Refresh comes before the fields change, unlike the details listener, which refreshes
        // last.
        Audio162612.refreshTrackViews(audio);
        audio.infoTitle = item.title;
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.infoExtra = "";
        audio.infoSource = item.path;
        Audio162612.updateTrackInfo(audio);
        audio.trackInfoReady = true;
        audio.showDialog(2);
    }
    Audio162612NoTrackInfoRunnable(Audio162612 audio162, AudioItem albumtrack) {
        audio = audio162;
        item = albumtrack;
                          
    }
}
