/*
 * Fills the activity's info fields from track info that arrives for one item, sets infoReady,
 * refreshes the views and opens dialog 2 after removing dialog 3.
 */
package com.ol.alquran.terbaru;

final class Audio162617TrackInfoListener implements TrackInfoListener {	

	final Audio162617 outer;
	
	final AudioItem item;

	Audio162617TrackInfoListener(Audio162617 outer,
			AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		outer.removeDialog(3);
		Audio162617.clearTrackInfo(outer);
		outer.infoTitle = item.title;		
		// This is a plain not-null test; null info gives empty artist, album and year strings,
		// while title and location still come from the item.
		if (!(trackInfo == null)) {
			outer.infoArtist = trackInfo.artist;
			outer.infoAlbum = trackInfo.album;
			outer.infoYear = trackInfo.year;
		} else {
			outer.infoArtist = "";
			outer.infoAlbum = "";
			outer.infoYear = "";
		}		
		outer.infoComment = "";
		outer.infoLocation = item.path;
		Audio162617.updateTrackInfo(outer);
		outer.infoReady = true;
		Audio162617.refreshTrackViews(outer);
		outer.showDialog(2);
	}	
}
