package com.ol.alquran.terbaru;

/**
 * Passes track-load results for one item back to the owning activity.
 */
final class Audio162597TrackLoadListener implements ResultListener.TrackLoadListener
{
	final Audio162597   audio;
	final AudioItem item;

	/**
	 * Constructs a new listener for the specified item.
	 * @param audio the owning activity.
	 * @param item the item whose track is being loaded.
	 */
	Audio162597TrackLoadListener(Audio162597 audio, AudioItem item)

	{
		this.audio = audio;
		this.item  = item;
	}

	/**
	 * Called once the track has been loaded.
	 * Do not call this method directly.
	 * @param md the loaded track.
	 */
	@Override
	public final void onTrackLoaded (TrackResult md)

	{
		Audio162597.handleTrackResult(audio, item, md);
	}

	/**
	 * Called if the track cannot be loaded.
	 * Do not call this method directly.
	 * For the error codes -3 and -1 the error message is kept by the activity.
	 * @param errMsg the error message.
	 * @param errCode the error identification code.
	 */
	@Override
	public final void onError (String errMsg, int errCode) {
		// Only codes -3 and -1 store the message in errorMessage; every other code is ignored and
		// leaves any earlier message in place.
		switch (errCode)
		{
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			audio.errorMessage = errMsg;
			break;
		default:
			break;
		}
	}
}
