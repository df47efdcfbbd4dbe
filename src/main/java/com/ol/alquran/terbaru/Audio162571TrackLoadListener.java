/*
 * Relays a track load for one AudioItem back to Audio162571: results go to its static
 * handleTrackResult with the item, and fetch or answer errors store their message in
 * statusMessage.
 */
package com.ol.alquran.terbaru;

final class Audio162571TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio162571 audio;
	final AudioItem item;

	Audio162571TrackLoadListener(final Audio162571 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(final TrackResult result) {
		Audio162571.handleTrackResult(this.audio, this.item, result);
	}

	@Override
	public final void onError(final String message,
			final int code) {
		// Any other error code matches no case and leaves statusMessage as it was.
		switch (code) {
		case TrackLoader.ERROR_ANSWER:
		case TrackLoader.ERROR_FETCH:
			audio.statusMessage = message;
		}
	}
}
