package com.ol.alquran.terbaru;

/**
 * Bound to one AudioItem. Results go to the outer activity through handleTrackResult with that item.
 */
final class Audio162617TrackLoadListener implements ResultListener.TrackLoadListener {	
	
	final Audio162617 outer;
	
	final AudioItem item;

	Audio162617TrackLoadListener(Audio162617 outer,
			AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audio162617.handleTrackResult(outer, item, result);
	}

	@Override
	public final void onError(String message, int code) {
		// Only codes -3 and -1 store the message; others are ignored.
		switch (code) {
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			outer.trackLoadError = message;
			break;
		default:
			break;
		}
	}
}
