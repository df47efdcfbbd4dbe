package com.ol.alquran.terbaru;

final class Audio163047$17
	implements TrackInfoListener
{

	final Audio163047 this$0;
	final AudioItem val$audioItem;

	Audio163047$17(Audio163047 this$0, AudioItem audioitem)
	{
		super();
		this.this$0 = this$0;
		val$audioItem = audioitem;
	}

	/**
	 * Dialog 3 is removed before dialog 2 is shown. A null trackInfo still opens dialog 2, with
	 * the title, artist and album left blank.
	 */
	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		this$0.removeDialog(3);
		Audio163047.access$5100(this$0);
		this$0.infoName = val$audioItem.title;
		if(trackInfo != null)
		{
			this$0.infoTitle = trackInfo.title;
			this$0.infoArtist = trackInfo.artist;
			this$0.infoAlbum = trackInfo.album;
		} else
		{
			this$0.infoTitle = "";
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
		}
		this$0.infoComment = "";
		// The name and file name always come from the captured item.
		this$0.infoFileName = val$audioItem.path;
		Audio163047.access$4900(this$0);
		this$0.showingTrackInfo = true;
		Audio163047.access$5300(this$0);
		this$0.showDialog(2);
	}

}
