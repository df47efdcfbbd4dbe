package com.ol.alquran.terbaru;

/**
 * Hands a track lookup for one item back to the activity.
 */
final class Audio162553TrackLoadListener implements ResultListener.TrackLoadListener {

	final Audio162553 audio;
	final AudioItem item;

	Audio162553TrackLoadListener(Audio162553 playlistactivity, AudioItem tracklistitem) {
		audio = playlistactivity;
		item = tracklistitem;
	}

	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audio162553.handleTrackResult(audio, item, result);
	}

	/**
	 * Called if there was a problem while getting the track.
	 * 
	 * @param message Description of the problem
	 * @param messageType The type of the problem
	 */
	@Override
	public final void onError(String message, int messageType) {
		// keep the message for message types -3 and -1
		switch (messageType) {

		// Only types -3 and -1 store the message. Any other type leaves the earlier
		// trackErrorMessage unchanged.
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			audio.trackErrorMessage = message;

		default:
			break;
		}
	}
}
