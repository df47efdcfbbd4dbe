/*
 * Receives a track-load outcome for one AudioItem on behalf of an Audio162616 instance: a loaded
 * result goes to Audio162616.handleTrackResult with the item.
 */
package com.ol.alquran.terbaru;

final class AudioPlayerAltDownloadListener
	implements
		ResultListener.TrackLoadListener
{
	Audio162616 audio;
	AudioItem item = null;
	
	AudioPlayerAltDownloadListener(Audio162616 audio,
				AudioItem item)
	{
		this.item = item;
		this.audio = audio;
	}

	@Override
	public final void onTrackLoaded(TrackResult trackResult)
	{
		Audio162616.handleTrackResult(audio,item, trackResult);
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
