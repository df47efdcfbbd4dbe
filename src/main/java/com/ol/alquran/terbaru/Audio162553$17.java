package com.ol.alquran.terbaru;

final class Audio162553$17 implements TrackInfoListener {

	final Audio162553 this$0;
	final AudioItem val$item;

	Audio162553$17(Audio162553 playlistactivity,
			AudioItem tracklistitem) {
		this$0 = playlistactivity;
		val$item = tracklistitem;
	}

	/**
	 * Called with the information about a track, which may be null.
	 * 
	 * @param trackinfo - information about the track
	 */
	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {

		// dialog 3 is closed, dialog 2 shows the track details
		this$0.removeDialog(3);
		Audio162553.access$5100(this$0);

		this$0.trackTitle = val$item.title;
		if (trackinfo != null) {
			this$0.trackArtist = trackinfo.artist;
			this$0.trackAlbum = trackinfo.album;
			this$0.trackLabel = trackinfo.genre;
		} else {
			// Null info still opens dialog 2, with blank artist, album and label.
			this$0.trackArtist = "";
			this$0.trackAlbum = "";
			this$0.trackLabel = "";
		}
		this$0.trackNote = "";
		this$0.trackLink = val$item.path;

		Audio162553.access$4900(this$0);

		// trackInfoReady is set only after every field is filled, just before dialog 2 opens.
		this$0.trackInfoReady = true;

		Audio162553.access$5300(this$0);
		
		this$0.showDialog(2);
	}
}
