package com.ol.alquran.terbaru;

final class Audio162541NoTrackInfoRunnable implements Runnable {

	final Audio162541 audio;
	final AudioItem item;

	Audio162541NoTrackInfoRunnable(Audio162541 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public void run() {
		// close the dialog shown while the track info is fetched
		audio.removeDialog(3);

		Audio162541.clearTrackInfo(audio);
		Audio162541.refreshTrackViews(audio);

		// Ends in the same state as the track-info callback with no info, but refreshTrackViews runs
		// before the fields are set.
		audio.trackTitle = item.title;
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";
		audio.trackComment = "";
		audio.trackUrl = item.path;

		Audio162541.updateTrackInfo(audio);

		audio.trackInfoLoaded = true;
		audio.showDialog(2);
	}

}
