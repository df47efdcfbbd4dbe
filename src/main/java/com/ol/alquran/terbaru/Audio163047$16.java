package com.ol.alquran.terbaru;

/**
 * Sends the result to Audio163047 together with the item captured at construction.
 */
final class Audio163047$16
	implements ResultListener.TrackLoadListener
{
	final Audio163047 this$0;
	final AudioItem val$audioItem;

	Audio163047$16(Audio163047 this$0, AudioItem audioitem)
	{
		super();
		this.this$0 = this$0;
		val$audioItem = audioitem;
	}

	@Override
	public final void onTrackLoaded(TrackResult trackResult)
	{
		Audio163047.access$3100(this$0, val$audioItem, trackResult);
	}

	@Override
	public final void onError(String errorMsg, int errorCode)
	{
		// Only codes -3 and -1 keep the message. All other codes are ignored.
		switch(errorCode)
		{
		case -3:
		case -1:
			this$0.errorMessage = errorMsg;
			break;
		default:
			break;
		}
	}
}
