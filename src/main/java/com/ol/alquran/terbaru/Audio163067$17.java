package com.ol.alquran.terbaru;

/**
 * Info listener tied to one AudioItem. It fills the track fields, sets infoReady and then shows
 * dialog 2.
 */
final class Audio163067$17 implements TrackInfoListener {
	final Audio163067 this$0;
	final AudioItem item;
	Audio163067$17 (final Audio163067 soundFragment,final AudioItem audioItem) {
		this$0 = soundFragment;
		this.item = audioItem;
	}
	@Override
	public void onTrackInfo(final TrackInfo info) {
		this$0.removeDialog(3);
		Audio163067.access$5100(this$0);
		this$0.trackTitle = item.title;
		// A null info still gives a usable track: artist, album and genre become empty strings.
		if (info != null) {
			this$0.artist = info.artist;
			this$0.album = info.album;
			this$0.genre = info.genre;
		} else {
			this$0.artist = "";
			this$0.album = "";
			this$0.genre = "";
		}
		this$0.lyrics = "";
		this$0.trackPath = item.path;
		
		Audio163067.access$4900(this$0);
		
		this$0.infoReady = true;
		Audio163067.access$5300(this$0);
		this$0.showDialog(2);
	}
}
