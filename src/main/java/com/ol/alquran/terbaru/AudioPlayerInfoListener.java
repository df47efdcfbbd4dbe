/*
 * Fills the owner's track fields once track info arrives: the title and link come from the item,
 * and artist, album and year come from the info, or are empty when it is null. It then marks the
 * info ready, refreshes the views and swaps dialog 3 for dialog 2.
 */
package com.ol.alquran.terbaru;

final class AudioPlayerInfoListener implements TrackInfoListener {
	final Audio163052 owner;
	final AudioItem item;
	AudioPlayerInfoListener(Audio163052 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void onTrackInfo(TrackInfo info) {
		owner.removeDialog(3);
		Audio163052.clearTrackInfo(owner);
		owner.trackTitle = this.item.title;
		if (info != null) {
			owner.trackArtist = info.artist;
			owner.trackAlbum = info.album;
			owner.trackYear = info.year;
		} else {
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackYear = "";
		}
		owner.trackComment = "";
		owner.trackLink = this.item.path;
		Audio163052.updateTrackInfo(owner);
		// The ready flag is set before refreshTrackViews runs, unlike in the play runnables.
		owner.trackInfoReady = true;
		Audio163052.refreshTrackViews(owner);
		owner.showDialog(2);
	}
}
