package com.ol.alquran.terbaru;

/**
 * Sets the same fields as Audio163068TrackInfoListener with empty metadata, but runs refreshTrackViews first instead
 * of after setting infoReady.
 */
final class Audio163068NoTrackInfoRunnable implements Runnable {
	final Audio163068 audio;
	final AudioItem item;
	Audio163068NoTrackInfoRunnable ( final Audio163068 soundFragment,final AudioItem audioItem ) {
		audio = soundFragment;
		this.item = audioItem;
	}
	@Override
	public void run() {
		audio.removeDialog(3);
		Audio163068.clearTrackInfo(audio);
		Audio163068.refreshTrackViews(audio);
		audio.trackTitle = this.item.title;
		audio.artist = "";
		audio.album = "";
		audio.genre = "";
		audio.lyrics = "";
		audio.trackPath = item.path;
		
		Audio163068.updateTrackInfo(audio);
		
		audio.infoReady = true;
		audio.showDialog(2);
	}
}
