package com.ol.alquran.terbaru;

final class Audio162543NoTrackInfoRunnable implements Runnable {

	final Audio162543 audio;
	final AudioItem item;

	Audio162543NoTrackInfoRunnable(Audio162543 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public void run() {
		// close the dialog shown while the track info is fetched
		audio.removeDialog(3);

		Audio162543.clearTrackInfo(audio);
		Audio162543.refreshTrackViews(audio);

		// Ends in the same state as the track-info callback with no info, but refreshTrackViews runs
		// before the fields are set.
		audio.trackTitle = item.title;
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";
		audio.trackComment = "";
		audio.trackUrl = item.path;

		Audio162543.updateTrackInfo(audio);

		audio.trackInfoLoaded = true;
		audio.showDialog(2);
	}

}
