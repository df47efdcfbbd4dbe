package com.ol.alquran.terbaru;

/**
 * Sets the same fields as Audio163068$17 with empty metadata, but runs access$5300 first instead
 * of after setting infoReady.
 */
final class Audio163068$18 implements Runnable {
	final Audio163068 this$0;
	final AudioItem item;
	Audio163068$18 ( final Audio163068 soundFragment,final AudioItem audioItem ) {
		this$0 = soundFragment;
		this.item = audioItem;
	}
	@Override
	public void run() {
		this$0.removeDialog(3);
		Audio163068.access$5100(this$0);
		Audio163068.access$5300(this$0);
		this$0.trackTitle = this.item.title;
		this$0.artist = "";
		this$0.album = "";
		this$0.genre = "";
		this$0.lyrics = "";
		this$0.trackPath = item.path;
		
		Audio163068.access$4900(this$0);
		
		this$0.infoReady = true;
		this$0.showDialog(2);
	}
}
