package com.ol.alquran.terbaru;

final class Audio162550$17 implements TrackInfoListener
{
	final /* synthetic */ Audio162550 this$0;
	final /* synthetic */ AudioItem val$item;

	Audio162550$17(final Audio162550 this$0, final AudioItem val$item) {
		this.this$0 = this$0;
		this.val$item = val$item;
	}

	@Override
	public void onTrackInfo(final TrackInfo trackInfo) {
		this.this$0.removeDialog(3);
		Audio162550.access$5100(this.this$0);
		this.this$0.infoName = this.val$item.title;
		// A null TrackInfo still opens dialog 2, with title, artist and album blanked instead of
		// keeping another track's values.
		if (trackInfo != null) {
			this.this$0.infoTitle = trackInfo.title;
			this.this$0.infoArtist = trackInfo.artist;
			this.this$0.infoAlbum = trackInfo.album;
		} else {
			this.this$0.infoTitle = "";
			this.this$0.infoArtist = "";
			this.this$0.infoAlbum = "";
		}
		this.this$0.infoComment = "";
		this.this$0.infoUrl = this.val$item.path;
		Audio162550.access$4900(this.this$0);
		// Set only after every info field is filled.
		this.this$0.infoAvailable = true;
		Audio162550.access$5300(this.this$0);
		this.this$0.showDialog(2);
	}
}
