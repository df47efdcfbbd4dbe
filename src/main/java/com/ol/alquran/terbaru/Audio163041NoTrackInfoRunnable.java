/*
 * Fills the Audio163041 details for an item whose track info was not obtained. It removes dialog
 * 3, then runs clearTrackState and resetPlayerState before any field is set. detailsTitle and
 * detailsPath come from the item, and artist, album, comment and extra stay blank. It then updates
 * the views and sets detailsChanged.
 */
package com.ol.alquran.terbaru;

final class Audio163041NoTrackInfoRunnable implements Runnable {
	
	final Audio163041 audio;
	
	final AudioItem item;
	
	Audio163041NoTrackInfoRunnable(Audio163041 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}	

	@Override
	public final void run() {
        audio.removeDialog(3);
        
        Audio163041.clearTrackState(audio);
        Audio163041.resetPlayerState(audio);
        
        audio.detailsTitle = item.title;
        audio.detailsArtist = "";
        audio.detailsAlbum = "";
        audio.detailsComment = "";
        audio.detailsExtra = "";
        audio.detailsPath = item.path;

        Audio163041.updateTrackViews(audio);
        
        audio.detailsChanged = true;
        
        // show the details dialog without the track info
        audio.showDialog(2);    
    }
	
}
