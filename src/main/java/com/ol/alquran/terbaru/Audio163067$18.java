package com.ol.alquran.terbaru;

/**
 * Sets the same fields as Audio163067$17 with empty metadata, but runs access$5300 before them,
 * not after infoReady.
 */
final class Audio163067$18 implements Runnable {
	final Audio163067 this$0;
	final AudioItem item;
	Audio163067$18 (final Audio163067 soundFragment,final AudioItem audioItem) {
		this$0 = soundFragment;
		this.item = audioItem;
	}
	@Override
	public void run() {
		this$0.removeDialog(3);
		Audio163067.access$5100(this$0);
		Audio163067.access$5300(this$0);
		this$0.trackTitle = this.item.title;
		this$0.artist = "";
		this$0.album = "";
		this$0.genre = "";
		this$0.lyrics = "";
		this$0.trackPath = item.path;
		
		Audio163067.access$4900(this$0);
		
		this$0.infoReady = true;
		this$0.showDialog(2);
	}
}
