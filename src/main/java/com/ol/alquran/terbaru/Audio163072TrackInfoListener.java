/*
 * Moves a track info result for one AudioItem into Audio163072: it closes dialog 3, calls
 * clearTrackInfo, fills itemTitle and itemDescription from the item, blanks trackNote, runs
 * updateTrackInfo and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163072TrackInfoListener implements TrackInfoListener {
	
	final Audio163072 audio;
	final AudioItem item;
	
	Audio163072TrackInfoListener(Audio163072 audio163072, AudioItem audioitem) {
		audio = audio163072;
		item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		audio.removeDialog(3);
		Audio163072.clearTrackInfo(audio);
		audio.itemTitle = item.title;
		// The result's title, artist and album go into trackTitle, trackSubtitle and trackDetails;
		// a null result blanks all three.
		if (trackinfo != null) {
			audio.trackTitle = trackinfo.title;
			audio.trackSubtitle = trackinfo.artist;
			audio.trackDetails = trackinfo.album;
		} else {
			audio.trackTitle = "";
			audio.trackSubtitle = "";
			audio.trackDetails = "";
		}
		audio.trackNote = "";
		audio.itemDescription = item.description;
		Audio163072.updateTrackInfo(audio);
		// The ready flag is set before refreshTrackViews and the dialog shown.
		audio.trackDetailsReady = true;
		Audio163072.refreshTrackViews(audio);
		audio.showDialog(2);
		return;
	}
}
