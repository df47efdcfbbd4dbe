/*
 * Relays a track load for one AudioItem to Audio162588: loaded results go to playTrackResult
 * together with the item.
 */
package com.ol.alquran.terbaru;

final class Audio162588TrackLoadListener implements ResultListener.TrackLoadListener {
	final Audio162588 outer;

	final AudioItem item;

	Audio162588TrackLoadListener(Audio162588 activity,
			AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void onTrackLoaded(TrackResult trackResult) {
		this.outer
				.playTrackResult(this.item, trackResult);
	}

	@Override
	public final void onError(String message, int code) {
		// Only fetch and answer errors set lastErrorMessage; the default case breaks without
		// touching it.
		switch (code) {
		default:
			break;
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			this.outer.lastErrorMessage = message;
		}
	}
}
