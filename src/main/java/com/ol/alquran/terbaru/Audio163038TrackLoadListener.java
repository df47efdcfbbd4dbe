package com.ol.alquran.terbaru;

/**
 * Passes each track result for a fixed item to its Audio163038.
 */
final class Audio163038TrackLoadListener implements ResultListener.TrackLoadListener {

	@Override
	public final void onTrackLoaded(TrackResult trackResult) {

		audio.loadTrackData(item, trackResult);
	}

	// Only error codes -3 and -1 keep the message
	@Override
	public final void onError(String message, int errorCode) {
		switch (errorCode) {
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			// The message is kept on audio. Nothing in onTrackLoaded clears it.
			audio.trackLoadError = message;
			break;
		default:
			break;
		}
	}

	Audio163038TrackLoadListener(Audio163038 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	final AudioItem item;
	final Audio163038 audio;
}
