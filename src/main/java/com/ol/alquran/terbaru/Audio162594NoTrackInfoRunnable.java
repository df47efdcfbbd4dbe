/*
 * Fills Audio162594's track fields for an AudioItem that has no fetched info. The name and URL
 * come from the item, while title, artist, album and comment are emptied, and dialog 2 opens once
 * trackInfoReady is set.
 */
package com.ol.alquran.terbaru;

final class Audio162594NoTrackInfoRunnable
    implements Runnable {
    @Override
    public final void run() {
    	audio.removeDialog(3);
    	Audio162594.clearTrackInfo(audio);
    	// Unlike the TrackInfoListener path, refreshTrackViews runs here before trackInfoReady is set.
    	Audio162594.refreshTrackViews(audio);

    	audio.trackName = item.title;
    	audio.trackTitle = "";
    	audio.trackArtist = "";
    	audio.trackAlbum = "";
    	audio.trackComment = "";
    	audio.trackUrl = item.path;

    	Audio162594.updateTrackInfo(audio);

    	// trackInfoReady is set only after updateTrackInfo has run on the filled fields.
    	audio.trackInfoReady = true;

        audio.showDialog(2);
	}
	final Audio162594 audio;
	final AudioItem item;

	Audio162594NoTrackInfoRunnable(final Audio162594 audio, final AudioItem item) {
    	this.audio = audio;
    	this.item = item;
	}
}
