/*
 * Fallback for an item with no track info. It closes dialog 3 and clears and refreshes the views.
 * Only itemTitle and itemDescription come from the item, and the other four fields are blanked. It
 * then calls updateTrackInfo, sets trackDetailsReady and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163071NoTrackInfoRunnable implements Runnable {
	
	final Audio163071 audio;
	final AudioItem item;
	
	Audio163071NoTrackInfoRunnable(Audio163071 audio163071, AudioItem audioitem) {
		audio = audio163071;
		item = audioitem;
	}
	
	@Override
	public final void run() {
		// Same as the track-info listener with no track info, but refreshTrackViews runs first.
		audio.removeDialog(3);
		Audio163071.clearTrackInfo(audio);
		Audio163071.refreshTrackViews(audio);
		audio.itemTitle = item.title; 
		audio.trackTitle = "";
		audio.trackSubtitle = "";
		audio.trackDetails = "";
		audio.trackNote = "";
		audio.itemDescription = item.description;
		Audio163071.updateTrackInfo(audio);
		audio.trackDetailsReady = true;
		audio.showDialog(2);
	}
}
