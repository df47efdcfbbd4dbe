package com.ol.alquran.terbaru;

final class Audio162553TrackInfoListener implements TrackInfoListener {

	final Audio162553 audio;
	final AudioItem item;

	Audio162553TrackInfoListener(Audio162553 playlistactivity,
			AudioItem tracklistitem) {
		audio = playlistactivity;
		item = tracklistitem;
	}

	/**
	 * Called with the information about a track, which may be null.
	 * 
	 * @param trackinfo - information about the track
	 */
	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {

		// dialog 3 is closed, dialog 2 shows the track details
		audio.removeDialog(3);
		Audio162553.clearTrackInfo(audio);

		audio.trackTitle = item.title;
		if (trackinfo != null) {
			audio.trackArtist = trackinfo.artist;
			audio.trackAlbum = trackinfo.album;
			audio.trackLabel = trackinfo.genre;
		} else {
			// Null info still opens dialog 2, with blank artist, album and label.
			audio.trackArtist = "";
			audio.trackAlbum = "";
			audio.trackLabel = "";
		}
		audio.trackNote = "";
		audio.trackLink = item.path;

		Audio162553.updateTrackInfo(audio);

		// trackInfoReady is set only after every field is filled, just before dialog 2 opens.
		audio.trackInfoReady = true;

		Audio162553.refreshTrackViews(audio);
		
		audio.showDialog(2);
	}
}
