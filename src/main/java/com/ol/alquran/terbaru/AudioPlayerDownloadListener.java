/*
 * Receives a track-load outcome for one AudioItem on behalf of an Audio162614 instance: a loaded
 * result goes to Audio162614.handleTrackResult with the item.
 */
package com.ol.alquran.terbaru;

final class AudioPlayerDownloadListener
	implements
		ResultListener.TrackLoadListener
{
	Audio162614 audio;
	AudioItem item = null;
	
	AudioPlayerDownloadListener(Audio162614 audio,
				AudioItem item)
	{
		this.item = item;
		this.audio = audio;
	}

	@Override
	public final void onTrackLoaded(TrackResult trackResult)
	{
		Audio162614.handleTrackResult(audio,item, trackResult);
	}
	
	@Override
	public final void onError(String errorMessage, int errorCode)
	{
		switch (errorCode)
		{
			// Only fetch and answer errors record their message in trackErrorMessage; other codes
			// are ignored.
			case TrackLoader.ERROR_FETCH:
			case TrackLoader.ERROR_ANSWER:
				audio.trackErrorMessage = errorMessage;
				break;
			default:
				break;
		}
	}
}
