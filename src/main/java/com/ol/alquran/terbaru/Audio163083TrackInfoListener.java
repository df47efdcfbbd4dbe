/*
 * Callback that stops loading and fills the owner's track fields, then shows dialog 2. Title and
 * URL come from the item, and artist, album and genre come from the info or are empty strings when
 * it is null.
 */
package com.ol.alquran.terbaru;

final class Audio163083TrackInfoListener implements TrackInfoListener {

	Audio163083TrackInfoListener(Audio163083 owner, AudioItem audioItem) {
		super();
		 audio = owner;
		 item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		audio.removeDialog(3);
		audio.stopLoading();
		audio.trackTitle = item.title;
		if (trackinfo != null) {
			audio.trackArtist = trackinfo.artist;
			audio.trackAlbum = trackinfo.album;
			audio.trackGenre = trackinfo.genre;
		} else {
			audio.trackArtist = "";
			audio.trackAlbum = "";
			audio.trackGenre = "";
		}
		audio.trackComment = "";
		audio.trackUrl = item.path;
		// Details are saved and the flag is set before the views update and dialog 2 opens.
		audio.saveTrackDetails();
		audio.hasTrackInfo = true;
		audio.updateViews();
		audio.showDialog(2);
	}

	private final Audio163083 audio;
	private final AudioItem item;
}
