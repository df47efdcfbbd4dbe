/*
 * Fills Audio162541's track fields for one AudioItem when track info arrives. Title and URL come
 * from the item; artist, album and year come from the TrackInfo, or are blank when it is null. The
 * comment is blank.
 */
package com.ol.alquran.terbaru;

final class Audio162541TrackInfoListener implements TrackInfoListener {

	final Audio162541 audio;
	final AudioItem item;

	Audio162541TrackInfoListener(Audio162541 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override public void onTrackInfo(final TrackInfo trackInfo) {
		// close the dialog shown while the track info is fetched
		audio.removeDialog(3);

		Audio162541.clearTrackInfo(audio);

		audio.trackTitle = item.title;

		if (trackInfo != null) {
			audio.trackArtist = trackInfo.artist;
			audio.trackAlbum = trackInfo.album;
			audio.trackYear = trackInfo.year;
		} else {
			audio.trackArtist = "";
			audio.trackAlbum = "";
			audio.trackYear = "";
		}
		audio.trackComment = "";
		audio.trackUrl = item.path;

		Audio162541.updateTrackInfo(audio);

		// The views refresh only after trackInfoLoaded is set.
		audio.trackInfoLoaded = true;
		Audio162541.refreshTrackViews(audio);
		audio.showDialog(2);
	}

}
