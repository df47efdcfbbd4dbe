/*
 * Forwards a loaded track result, together with its item, to Audio163052.handleTrackResult.
 */
package com.ol.alquran.terbaru;

final class AudioPlayerLoadListener implements ResultListener.TrackLoadListener {
	final Audio163052 owner;
	final AudioItem item;
	AudioPlayerLoadListener(Audio163052 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audio163052.handleTrackResult(owner, item, result);
	}
	@Override
	public final void onError(String error, int errorId) {
		// Only ERROR_FETCH and ERROR_ANSWER store the message in lastErrorMessage; any other error
		// id leaves the previous message unchanged.
		switch (errorId) {
		case TrackLoader.ERROR_FETCH:
			owner.lastErrorMessage = error;
			break;
		case TrackLoader.ERROR_ANSWER:
			owner.lastErrorMessage = error;
			break;
		default:
			break;
		}
	}
}
