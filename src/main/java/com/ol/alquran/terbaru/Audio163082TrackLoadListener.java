/*
 * Callback for a track load. A loaded result goes to the owner's static handler with the item; an
 * error may only store its message.
 */
package com.ol.alquran.terbaru;

final class Audio163082TrackLoadListener implements ResultListener.TrackLoadListener
{
	final Audio163082 audio;
	final AudioItem item;

	Audio163082TrackLoadListener(Audio163082 audio, AudioItem item)
	{
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackResult result)
	{
		Audio163082.handleTrackResult(audio, item, result);
	}

	@Override
	public final void onError(String message, int code)
	{
		// Fetch and answer errors keep the message; all other codes are ignored.
		switch (code)
		{
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			audio.lastErrorMessage = message;
			break;
		default:
			break;
		}
	}
}
