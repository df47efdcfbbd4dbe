/*
 * Callback for a track load. A loaded result goes to the owner's handler with the item, and an
 * error may store its message.
 */
package com.ol.alquran.terbaru;

final class Audio163083TrackLoadListener implements ResultListener.TrackLoadListener {

	Audio163083TrackLoadListener(Audio163083 owner, AudioItem audioItem) {
		super();
		audio = owner;
		item = audioItem;
	}

	@Override
	public final void onTrackLoaded(TrackResult trackresult) {
		audio.handleTrackResult(item, trackresult);
	}

	@Override
	public final void onError(String message, int code) {
		// Fetch and answer errors set the status message. Codes -2 and 0 fall into default and are
		// ignored like any other code.
		switch (code) {
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			audio.statusMessage = message;
			break;

		case -2:
		case 0:
		default:
			break;
		}
	}

	private final Audio163083 audio;
	private final AudioItem item;
}
