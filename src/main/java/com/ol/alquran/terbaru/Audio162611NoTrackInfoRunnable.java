/*
 * Handler for a load that gives no details: title and infoSource come from the item and the rest
 * are blanked before dialog 2 opens.
 */
package com.ol.alquran.terbaru;

final class Audio162611NoTrackInfoRunnable implements Runnable {
    final Audio162611 audio;
    final AudioItem item;
                            	
    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio162611.clearTrackInfo(audio);
        // Views refresh here, before the fields are set, whereas the details listener refreshes
        // after setting them.
        Audio162611.refreshTrackViews(audio);
        audio.infoTitle = item.title;
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoGenre = "";
        audio.infoExtra = "";
        audio.infoSource = item.path;
        Audio162611.updateTrackInfo(audio);
        audio.trackInfoReady = true;
        audio.showDialog(2);
    }
    Audio162611NoTrackInfoRunnable(Audio162611 audio162, AudioItem albumtrack) {
        audio = audio162;
        item = albumtrack;
                          
    }
}
