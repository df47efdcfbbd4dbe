/*
 * Hands track load results for one captured audio item back to its Audio163044 owner; on a fetch
 * or answer error it stores the failing URL on the owner, and ignores other error codes.
 */
package com.ol.alquran.terbaru;

/**
 * Callback that passes track load results for an item back to Audio163044.
 */
final class Audio163044TrackLoadCallback implements ResultListener.TrackLoadListener {

	final Audio163044	owner;
	final AudioItem		item;

	Audio163044TrackLoadCallback(final Audio163044 mAudio163044, final AudioItem item) {
		owner = mAudio163044;
		this.item = item;
	}

	@Override
	public void onTrackLoaded(final TrackResult result) {
		// Pairs the result with the item given at construction.
		owner.onTrackLoaded(item, result);
	}

	@Override
	public void onError(final String trackUrl, final int errorCode) {
		switch (errorCode) {
			case TrackLoader.ERROR_FETCH:
			case TrackLoader.ERROR_ANSWER:
				owner.failedTrackUrl = trackUrl;
				break;

			default:
		}
	}
}
