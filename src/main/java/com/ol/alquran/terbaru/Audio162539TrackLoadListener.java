/*
 * Passes a loaded result for one AudioItem to Audio162539.handleTrackResult, and stores the
 * message in errorMessage for answer and fetch errors only.
 */
package com.ol.alquran.terbaru;

final class Audio162539TrackLoadListener implements ResultListener.TrackLoadListener {
	final Audio162539 audio;
    final AudioItem item;
	
	Audio162539TrackLoadListener(Audio162539 audio, AudioItem item) {
		super();
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audio162539.handleTrackResult(this.audio, this.item, result);
	}
	
	@Override
	public final void onError(String message, int code) {
		switch (code) {
		// Default returns at once, so other codes leave errorMessage unchanged.
		default:
			return;
		case TrackLoader.ERROR_ANSWER:
		case TrackLoader.ERROR_FETCH:
			this.audio.errorMessage = message;

			return;
		}
	}
}
