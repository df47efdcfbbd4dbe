/*
 * Copies a TrackInfo and one AudioItem into Audio162594's track fields after clearTrackInfo, then
 * runs updateTrackInfo, marks the info ready, refreshes the views and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162594TrackInfoListener implements TrackInfoListener {
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		audio.removeDialog(3);
		Audio162594.clearTrackInfo(audio);

    	audio.trackName = item.title;
    	// With null info, title, artist and album become empty strings, and trackName still comes
    	// from the item's title.
    	if(trackInfo != null) {
	    	audio.trackTitle = trackInfo.title;
	    	audio.trackArtist = trackInfo.artist;
	    	audio.trackAlbum = trackInfo.album;
    	}
    	else {
	    	audio.trackTitle = "";
	    	audio.trackArtist = "";
	    	audio.trackAlbum = "";    		
    	}
    	audio.trackComment = "";
    	audio.trackUrl = item.path;

		Audio162594.updateTrackInfo(audio);

		// Set only after every track field is filled and updateTrackInfo has run.
		audio.trackInfoReady = true;
		Audio162594.refreshTrackViews(audio);
		
        audio.showDialog(2);
	}
	
	final Audio162594 audio;
	final AudioItem item;
	
	    Audio162594TrackInfoListener(final Audio162594 audio, final AudioItem item) {
	    	this.audio = audio;
	    	this.item = item;
	    }
}
