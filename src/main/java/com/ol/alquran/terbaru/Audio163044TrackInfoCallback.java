package com.ol.alquran.terbaru;

/**
 * Callback that shows the track info dialog once the track info for an item is available.
 */
final class Audio163044TrackInfoCallback implements TrackInfoListener {

	final Audio163044	owner;
	final AudioItem		item;

	Audio163044TrackInfoCallback(final Audio163044 mAudio163044, final AudioItem item) {
		owner = mAudio163044;
		this.item = item;
	}

	@Override
	public void onTrackInfo(final TrackInfo info) {
		// Fill in the track info, using empty values when none was found
		owner.removeDialog(3);
		owner.clearTrackInfo();
		owner.trackTitle = item.title;
		if (info != null) {
			owner.trackArtist = info.artist;
			owner.trackAlbum = info.album;
			owner.trackGenre = info.genre;
		} else {
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackGenre = "";
		}
		owner.trackComment = "";
		owner.trackPath = item.path;
		owner.updateTrackInfo();
		owner.showTrackInfo = true;
		owner.refreshDisplay();
		owner.showDialog(2);
	}

}
