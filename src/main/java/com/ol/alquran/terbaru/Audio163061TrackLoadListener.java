/*
 * Sends a loaded TrackResult and its bound item to Audio163061.handleTrackResult, and stores
 * loader messages in errorMessage only for ERROR_FETCH and ERROR_ANSWER.
 */
package com.ol.alquran.terbaru;

final class Audio163061TrackLoadListener implements ResultListener.TrackLoadListener
{
	final Audio163061 audio;
	final AudioItem item;
	
	Audio163061TrackLoadListener(final Audio163061 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackLoaded(final TrackResult trackResult) {
		Audio163061.handleTrackResult(this.audio, this.item, trackResult);
	}
	
	@Override
	public final void onError(final String message, final int code) {
		switch (code) {
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			audio.errorMessage = message;
			break;
		// Other codes leave errorMessage unchanged.
		default:
			break;
		}
	}
}
