package com.ol.alquran.terbaru;

final class Audio163072$18 implements Runnable {
	
	final Audio163072 this$0;
	final AudioItem val$a;
	
	Audio163072$18(Audio163072 audio163072, AudioItem audioitem) {
		this$0 = audio163072;
		val$a = audioitem;
	}
	
	@Override
	public final void run() {
		// Same as the track-info listener with no track info, but access$5300 runs first.
		this$0.removeDialog(3);
		Audio163072.access$5100(this$0);
		Audio163072.access$5300(this$0);
		this$0.itemTitle = val$a.title; 
		this$0.trackTitle = "";
		this$0.trackSubtitle = "";
		this$0.trackDetails = "";
		this$0.trackNote = "";
		this$0.itemDescription = val$a.description;
		Audio163072.access$4900(this$0);
		this$0.trackDetailsReady = true;
		this$0.showDialog(2);
	}
}
