package com.ol.alquran.terbaru;

final class Audio162553$18 implements Runnable {

	final Audio162553 this$0;
	final AudioItem val$item;

	Audio162553$18(Audio162553 playlistactivity,  AudioItem tracklistitem) {
		this$0 = playlistactivity;
		val$item = tracklistitem;
	}

	@Override
	public final void run() {
		// show the track details without extra track information
		this$0.removeDialog(3);
		Audio162553.access$5100(this$0);
		// This is the same display path as the info callback, except access$5300 runs before the
		// fields are filled.
		Audio162553.access$5300(this$0);

		this$0.trackTitle = val$item.title;
		this$0.trackArtist = "";
		this$0.trackAlbum = "";
		this$0.trackLabel = "";
		this$0.trackNote = "";
		this$0.trackLink = val$item.path;

		Audio162553.access$4900(this$0);

		// All extra fields stay blank, and only the title and link come from the item.
		this$0.trackInfoReady = true;
		
		this$0.showDialog(2);
	}
}
