/*
 * Load callback bound to one Audio162541 and one item. A loaded result goes to handleTrackResult
 * together with that item, and only the error statuses listed in onError store their message on
 * the activity.
 */
package com.ol.alquran.terbaru;

final class Audio162541TrackLoadListener implements ResultListener.TrackLoadListener  {

	final Audio162541 audio;
	final AudioItem item;

	Audio162541TrackLoadListener(Audio162541 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override public void onTrackLoaded(final TrackResult result) {
		Audio162541.handleTrackResult(audio, item, result);
	}

	/**
	 * Only statuses -3 and -1 store the message; any other status leaves errorMessage unchanged.
	 */
	@Override public void onError(final String message, final int status) {
		switch (status) {
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			audio.errorMessage = message;
		}
	}

}
