package com.ol.alquran.terbaru;

/**
 * Receives the result of loading a track for an item.
 */
final class Audio162608TrackLoadListener
	implements ResultListener.TrackLoadListener
{
	final Audio162608 audio;
	/**
	 * item load result pertains to
	 */
	final AudioItem item;

	Audio162608TrackLoadListener(final Audio162608 audio_, final AudioItem item_)
	{
		super();
		audio = audio_;
		item = item_;
	}

	@Override
	public final void onTrackLoaded(TrackResult result)
	{
		Audio162608.applyTrackResult(audio, item, result);
	}

	@Override
	public final void onError(String message, int errorCode)
	{
		// Codes -3 and -1 store the message on the activity; any other code is ignored and leaves
		// errorMessage unchanged.
		switch (errorCode)
		{
			// only these statuses keep their message
			case TrackLoader.ERROR_FETCH:
			case TrackLoader.ERROR_ANSWER:
				audio.errorMessage = message;
				break;
			default:
				break;
		}
	}
}
