/*
 * Load callback for one item: a loaded result goes, with the item it was requested for, to
 * applyTrackResult, which picks the info, no-info or error handler; a load error only records its
 * message.
 */
package com.ol.alquran.terbaru;

final class Audio162619TrackLoadListener implements ResultListener.TrackLoadListener {
	final Audio162619 audio;
	final AudioItem item;
	
	Audio162619TrackLoadListener(final Audio162619 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	@Override
	public final void onTrackLoaded(final TrackResult r) {
		// The item stored at construction travels with the result so the handler fills fields from
		// the requested item.
		Audio162619.applyTrackResult(audio, item, r);
	}
	@Override
	public final void onError(final String message, final int code) {
		// Only codes -1 and -3 store the message; any other code leaves errorMessage unchanged.
		switch (code) {
		case TrackLoader.ERROR_ANSWER: case TrackLoader.ERROR_FETCH: audio.errorMessage = message; break;
		default: break;
		}
	}
}
