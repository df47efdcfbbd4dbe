/*
 * Moves a track info result for one AudioItem into Audio163067: it closes dialog 3, calls
 * clearTrackInfo and fills trackTitle and trackPath from the item. It then blanks lyrics, runs
 * updateTrackInfo, sets infoReady, calls refreshTrackViews and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163067TrackInfoListener implements TrackInfoListener {
	final Audio163067 audio;
	final AudioItem item;
	Audio163067TrackInfoListener (final Audio163067 soundFragment,final AudioItem audioItem) {
		audio = soundFragment;
		this.item = audioItem;
	}
	@Override
	public void onTrackInfo(final TrackInfo info) {
		audio.removeDialog(3);
		Audio163067.clearTrackInfo(audio);
		audio.trackTitle = item.title;
		// A null result blanks artist, album and genre.
		if (info != null) {
			audio.artist = info.artist;
			audio.album = info.album;
			audio.genre = info.genre;
		} else {
			audio.artist = "";
			audio.album = "";
			audio.genre = "";
		}
		audio.lyrics = "";
		audio.trackPath = item.path;
		
		Audio163067.updateTrackInfo(audio);
		
		audio.infoReady = true;
		Audio163067.refreshTrackViews(audio);
		audio.showDialog(2);
	}
}
