package com.ol.alquran.terbaru;

final class Audio162541$18 implements Runnable {

	final Audio162541 audio;
	final AudioItem item;

	Audio162541$18(Audio162541 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public void run() {
		// close the dialog shown while the track info is fetched
		audio.removeDialog(3);

		Audio162541.access$5100(audio);
		Audio162541.access$5300(audio);

		// Ends in the same state as the track-info callback with no info, but access$5300 runs
		// before the fields are set.
		audio.trackTitle = item.title;
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";
		audio.trackComment = "";
		audio.trackUrl = item.path;

		Audio162541.access$4900(audio);

		audio.trackInfoLoaded = true;
		audio.showDialog(2);
	}

}
