package com.ol.alquran.terbaru;

final class Audio162553NoTrackInfoRunnable implements Runnable {

	final Audio162553 audio;
	final AudioItem item;

	Audio162553NoTrackInfoRunnable(Audio162553 playlistactivity,  AudioItem tracklistitem) {
		audio = playlistactivity;
		item = tracklistitem;
	}

	@Override
	public final void run() {
		// show the track details without extra track information
		audio.removeDialog(3);
		Audio162553.clearTrackInfo(audio);
		// This is the same display path as the info callback, except refreshTrackViews runs before the
		// fields are filled.
		Audio162553.refreshTrackViews(audio);

		audio.trackTitle = item.title;
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackLabel = "";
		audio.trackNote = "";
		audio.trackLink = item.path;

		Audio162553.updateTrackInfo(audio);

		// All extra fields stay blank, and only the title and link come from the item.
		audio.trackInfoReady = true;
		
		audio.showDialog(2);
	}
}
