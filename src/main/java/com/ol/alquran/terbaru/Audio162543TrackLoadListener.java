/*
 * Load callback bound to one Audio162543 and one item. A loaded result goes to handleTrackResult
 * together with that item, and only the error statuses listed in onError store their message on
 * the activity.
 */
package com.ol.alquran.terbaru;

final class Audio162543TrackLoadListener implements ResultListener.TrackLoadListener  {

	final Audio162543 audio;
	final AudioItem item;

	Audio162543TrackLoadListener(Audio162543 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override public void onTrackLoaded(final TrackResult result) {
		Audio162543.handleTrackResult(audio, item, result);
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
