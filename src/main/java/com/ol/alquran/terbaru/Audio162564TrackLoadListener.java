/*
 * Hands a loaded result for one AudioItem to Audio162564.handleTrackResult.
 * TrackLoader.ERROR_FETCH and ERROR_ANSWER store their message in trackErrorMessage, and any other
 * code is ignored.
 */
package com.ol.alquran.terbaru;

final class Audio162564TrackLoadListener
 implements ResultListener.TrackLoadListener
{	
	final Audio162564 audio;
	final AudioItem item;
	
	Audio162564TrackLoadListener(Audio162564 audio, AudioItem item)
	{
		super();
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackLoaded(TrackResult data)
	{
		Audio162564.handleTrackResult(audio, item, data);
	}

	@Override
	public final void onError(String message, int code)
	{
		switch (code)
		{
			case TrackLoader.ERROR_FETCH: // fall-through
			case TrackLoader.ERROR_ANSWER:
				audio.trackErrorMessage = message;
				break;
						
			default:
				break;
		}
	}
}
