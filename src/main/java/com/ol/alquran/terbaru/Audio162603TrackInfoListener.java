/*
 * Fills the activity's fields from track info that arrives for one item, marks it ready, refreshes
 * the views and opens dialog 2 after removing dialog 3.
 */
package com.ol.alquran.terbaru;

final class Audio162603TrackInfoListener implements TrackInfoListener {
	final  Audio162603                             audio;
	final AudioItem item;

	Audio162603TrackInfoListener(Audio162603 audio1, AudioItem audioitem) {
		this.audio = audio1;
		item = audioitem;
	}

	@Override public final void onTrackInfo(TrackInfo trackinfo) {
		audio.removeDialog(3);
		Audio162603.clearTrackInfo(audio);
		audio.itemTitle = item.title;
		// Null info yields empty artist, album and genre; in both cases subtitle is cleared and
		// itemUrl is taken from the item path.
		if (trackinfo != null) {
			audio.artist = trackinfo.artist;
			audio.album  = trackinfo.album;
			audio.genre  = trackinfo.genre;
		} else {
			audio.artist = "";
			audio.album  = "";
			audio.genre  = "";
		}
		audio.subtitle = "";
		audio.itemUrl  = item.path;
		Audio162603.updateTrackInfo(audio);
		audio.ready = true;
		Audio162603.refreshTrackViews(audio);
		audio.showDialog(2);
	}
}
