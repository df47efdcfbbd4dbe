/*
 * Fallback for an item with no track info. It closes dialog 3 and clears and refreshes the views.
 * Only itemTitle and itemDescription come from the item, and the other four fields are blanked. It
 * then calls updateTrackInfo, sets trackDetailsReady and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163072NoTrackInfoRunnable implements Runnable {
	
	final Audio163072 audio;
	final AudioItem item;
	
	Audio163072NoTrackInfoRunnable(Audio163072 audio163072, AudioItem audioitem) {
		audio = audio163072;
		item = audioitem;
	}
	
	@Override
	public final void run() {
		// Same as the track-info listener with no track info, but refreshTrackViews runs first.
		audio.removeDialog(3);
		Audio163072.clearTrackInfo(audio);
		Audio163072.refreshTrackViews(audio);
		audio.itemTitle = item.title; 
		audio.trackTitle = "";
		audio.trackSubtitle = "";
		audio.trackDetails = "";
		audio.trackNote = "";
		audio.itemDescription = item.description;
		Audio163072.updateTrackInfo(audio);
		audio.trackDetailsReady = true;
		audio.showDialog(2);
	}
}
