/*
 * Receives the outcome of loading one item's track, passing a result together with the item to
 * Audio162603.handleTrackResult.
 */
package com.ol.alquran.terbaru;

final class Audio162603TrackLoadListener implements ResultListener.TrackLoadListener {
	final  Audio162603                             audio;
	final AudioItem item;

	Audio162603TrackLoadListener(Audio162603 audio1, AudioItem audioitem) {
		this.audio = audio1;
		item = audioitem;
	}

	@Override public final void onTrackLoaded(TrackResult trackresult) {
		Audio162603.handleTrackResult(audio, item, trackresult);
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
