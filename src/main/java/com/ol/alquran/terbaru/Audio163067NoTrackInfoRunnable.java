package com.ol.alquran.terbaru;

/**
 * Sets the same fields as Audio163067TrackInfoListener with empty metadata, but runs refreshTrackViews before them,
 * not after infoReady.
 */
final class Audio163067NoTrackInfoRunnable implements Runnable {
	final Audio163067 audio;
	final AudioItem item;
	Audio163067NoTrackInfoRunnable (final Audio163067 soundFragment,final AudioItem audioItem) {
		audio = soundFragment;
		this.item = audioItem;
	}
	@Override
	public void run() {
		audio.removeDialog(3);
		Audio163067.clearTrackInfo(audio);
		Audio163067.refreshTrackViews(audio);
		audio.trackTitle = this.item.title;
		audio.artist = "";
		audio.album = "";
		audio.genre = "";
		audio.lyrics = "";
		audio.trackPath = item.path;
		
		Audio163067.updateTrackInfo(audio);
		
		audio.infoReady = true;
		audio.showDialog(2);
	}
}
