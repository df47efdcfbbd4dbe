package com.ol.alquran.terbaru;

/**
 * Has the same effect as the info listener given null info, except that refreshTrackViews runs before
 * the track fields are filled.
 */
final class AudioPlayerAltPlayRunnable implements Runnable {
	final Audio163053 owner;
	final AudioItem item;
	AudioPlayerAltPlayRunnable(Audio163053 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void run() {
		owner.removeDialog(3);
		Audio163053.clearTrackInfo(owner);
		Audio163053.refreshTrackViews(owner);
		owner.trackTitle = this.item.title;
		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackYear = "";
		owner.trackComment = "";
		owner.trackLink = this.item.path;
		Audio163053.updateTrackInfo(owner);
		owner.trackInfoReady = true;
		owner.showDialog(2);
	}
}
