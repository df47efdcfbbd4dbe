/*
 * Applies a finished track-info lookup to Audio163041. detailsTitle and detailsPath come from the
 * item, and artist, album and comment come from the TrackInfo. The views are then updated,
 * detailsChanged is set and dialog 2 is shown.
 */
package com.ol.alquran.terbaru;

final class Audio163041TrackInfoListener implements TrackInfoListener {

	final Audio163041 audio;
	
	final AudioItem item;
	
	Audio163041TrackInfoListener(Audio163041 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        
        Audio163041.clearTrackState(audio);
        audio.detailsTitle = item.title;
        // With a null TrackInfo the three fields are blank, yet the dialog is still shown.
        if (info != null) {
            audio.detailsArtist = info.artist;
            audio.detailsAlbum = info.album;
            audio.detailsComment = info.comment;
        } else {
            audio.detailsArtist = "";
            audio.detailsAlbum = "";
            audio.detailsComment = "";
        }
        audio.detailsExtra = "";
        audio.detailsPath = item.path;
        
        Audio163041.updateTrackViews(audio);
        
        audio.detailsChanged = true;
        // Here resetPlayerState runs after the details are filled and views updated, while the
        // no-info runnable runs it before them.
        Audio163041.resetPlayerState(audio);

        audio.showDialog(2);	    		
    }
	
}
