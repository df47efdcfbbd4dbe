/*
 * Opens dialog 2 for an item with no track info, taking title and location from the item and
 * setting artist, album, year and comment to empty strings.
 */
package com.ol.alquran.terbaru;

final class Audio162617NoTrackInfoRunnable implements Runnable {
	
	final Audio162617 outer;
	
	final AudioItem item;

	Audio162617NoTrackInfoRunnable(Audio162617 outer,
			AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Audio162617.clearTrackInfo(outer);
		Audio162617.refreshTrackViews(outer);
		outer.infoTitle = item.title;
		outer.infoArtist = "";
		outer.infoAlbum = "";
		outer.infoYear = "";
		outer.infoComment = "";
		outer.infoLocation = item.path;
		Audio162617.updateTrackInfo(outer);
		// infoReady is set only after updateTrackInfo has seen the new fields.
		outer.infoReady = true;
		outer.showDialog(2);
	}
}
