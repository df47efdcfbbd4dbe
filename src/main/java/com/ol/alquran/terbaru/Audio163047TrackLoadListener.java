/*
 * Sends a loaded TrackResult with the stored item to Audio163047.handleTrackResult. On failure it
 * keeps the message in errorMessage for ERROR_FETCH or ERROR_ANSWER only, and ignores every other
 * code.
 */
package com.ol.alquran.terbaru;

final class Audio163047TrackLoadListener
	implements ResultListener.TrackLoadListener
{
	final Audio163047 audio;
	final AudioItem audioItem;

	Audio163047TrackLoadListener(Audio163047 audio, AudioItem audioitem)
	{
		super();
		this.audio = audio;
		audioItem = audioitem;
	}

	@Override
	public final void onTrackLoaded(TrackResult trackResult)
	{
		Audio163047.handleTrackResult(audio, audioItem, trackResult);
	}

	@Override
	public final void onError(String errorMsg, int errorCode)
	{
		switch(errorCode)
		{
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			audio.errorMessage = errorMsg;
			break;
		default:
			break;
		}
	}
}
