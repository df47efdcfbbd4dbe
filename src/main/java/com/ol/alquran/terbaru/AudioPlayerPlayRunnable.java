package com.ol.alquran.terbaru;

/**
 * Has the same effect as the info listener given null info, except that refreshTrackViews runs before
 * the track fields are filled.
 */
final class AudioPlayerPlayRunnable implements Runnable {
	final Audio163052 owner;
	final AudioItem item;
	AudioPlayerPlayRunnable(Audio163052 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void run() {
		owner.removeDialog(3);
		Audio163052.clearTrackInfo(owner);
		Audio163052.refreshTrackViews(owner);
		owner.trackTitle = this.item.title;
		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackYear = "";
		owner.trackComment = "";
		owner.trackLink = this.item.path;
		Audio163052.updateTrackInfo(owner);
		owner.trackInfoReady = true;
		owner.showDialog(2);
	}
}
