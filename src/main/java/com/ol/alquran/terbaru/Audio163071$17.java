package com.ol.alquran.terbaru;

final class Audio163071$17 implements TrackInfoListener {
	
	final Audio163071 this$0;
	final AudioItem val$a;
	
	Audio163071$17(Audio163071 audio163071, AudioItem audioitem) {
		this$0 = audio163071;
		val$a = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		// When trackinfo is null the text fields fall back to empty strings.
		this$0.removeDialog(3);
		Audio163071.access$5100(this$0);
		this$0.itemTitle = val$a.title;
		if (trackinfo != null) {
			this$0.trackTitle = trackinfo.title;
			this$0.trackSubtitle = trackinfo.artist;
			this$0.trackDetails = trackinfo.album;
		} else {
			this$0.trackTitle = "";
			this$0.trackSubtitle = "";
			this$0.trackDetails = "";
		}
		this$0.trackNote = "";
		this$0.itemDescription = val$a.description;
		Audio163071.access$4900(this$0);
		// The ready flag is set before access$5300 and the dialog shown.
		this$0.trackDetailsReady = true;
		Audio163071.access$5300(this$0);
		this$0.showDialog(2);
		return;
	}
}
