package com.ol.alquran.terbaru;

final class Audio163047$18
	implements Runnable
{
	final Audio163047 this$0;
	final AudioItem val$audioItem;

	Audio163047$18(Audio163047 this$0, AudioItem audioitem)
	{
		super();
		this.this$0 = this$0;
		val$audioItem = audioitem;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		Audio163047.access$5100(this$0);
		// This runs before the fields are filled, unlike the listener version.
		Audio163047.access$5300(this$0);
		this$0.infoName = val$audioItem.title;
		this$0.infoTitle = "";
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoComment = "";
		this$0.infoFileName = val$audioItem.path;
		Audio163047.access$4900(this$0);
		this$0.showingTrackInfo = true;
		this$0.showDialog(2);
	}
}
