/*
 * Receives the outcome of loading one item's track, passing a result together with the item to
 * Audio162604.handleTrackResult.
 */
package com.ol.alquran.terbaru;

final class Audio162604TrackLoadListener implements ResultListener.TrackLoadListener {
	final  Audio162604                              audio;
	final AudioItem item;

	Audio162604TrackLoadListener(Audio162604 audio1, AudioItem audioitem) {
		this.audio = audio1;
		item       = audioitem;
	}

	@Override public final void onTrackLoaded(TrackResult trackresult) {
		Audio162604.handleTrackResult(audio, item, trackresult);
	}

	@Override public final void onError(String message, int code) {
		// Only fetch and answer errors store their message in errorMessage; any other code is
		// ignored and the old message stays.
		switch (code) {
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			audio.errorMessage = message;
			break;
		default:
			break;
		}
	}
}
