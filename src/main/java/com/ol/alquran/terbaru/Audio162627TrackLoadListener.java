/*
 * Hands a loaded TrackResult with its bound AudioItem to Audio162627.handleTrackResult, and keeps
 * the message in lastErrorMessage for fetch and answer errors.
 */
package com.ol.alquran.terbaru;

final class Audio162627TrackLoadListener implements ResultListener.TrackLoadListener {

	final Audio162627 activity;

	final AudioItem item;

	Audio162627TrackLoadListener(Audio162627 activity,
			AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audio162627.handleTrackResult(activity,
				item, result);
	}

	@Override
	public final void onError(String message, int code) {
		// only these codes keep the message
		switch (code) {
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			// This is the last case, so no break is needed; other codes fall through the switch
			// untouched.
			activity.lastErrorMessage = message;
		}
	}
}
