/*
 * Passes a loaded TrackResult with the stored item to Audio163043.handleTrackResult. Only
 * ERROR_FETCH and ERROR_ANSWER store their message in lookupMessage, and other codes change
 * nothing.
 */
package com.ol.alquran.terbaru;

final class Audio163043TrackLoadListener implements ResultListener.TrackLoadListener {

	Audio163043TrackLoadListener(Audio163043 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audio163043.handleTrackResult(audio, item, result);
	}

	@Override
	public final void onError(String message, int code) {
		switch (code) {
			case TrackLoader.ERROR_FETCH:
			case TrackLoader.ERROR_ANSWER:
				audio.lookupMessage = message;
				break;
		}
	}

	final Audio163043 audio;
	final AudioItem item;
}
