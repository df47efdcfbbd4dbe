/*
 * Passes a loaded track and its AudioItem to Audio163053.handleTrackResult. On error, only
 * ERROR_FETCH and ERROR_ANSWER store the message in lastErrorMessage; other ids are dropped.
 */
package com.ol.alquran.terbaru;

final class AudioPlayerAltLoadListener implements ResultListener.TrackLoadListener {
	final Audio163053 owner;
	final AudioItem item;
	AudioPlayerAltLoadListener(Audio163053 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audio163053.handleTrackResult(owner, item, result);
	}
	@Override
	public final void onError(String error, int errorId) {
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
