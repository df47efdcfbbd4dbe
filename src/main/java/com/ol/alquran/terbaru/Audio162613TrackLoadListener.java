/*
 * Hands a loaded track result for one item to the owner; on error it keeps the message only for
 * fetch and answer errors and ignores other codes.
 */
package com.ol.alquran.terbaru;

final class Audio162613TrackLoadListener implements ResultListener.TrackLoadListener {
	private final Audio162613 owner;
	private final AudioItem item;
	Audio162613TrackLoadListener(final Audio162613 owner
			, final AudioItem item
			) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void onTrackLoaded(TrackResult trackResult) {
		owner.handleTrackResult(item, trackResult);
	}
	@Override
	public final void onError(String message, int code) {
		switch (code) {
			case TrackLoader.ERROR_FETCH:
			case TrackLoader.ERROR_ANSWER:
				owner.errorMessage = message;
				break;
			default:
				break;
		}
	}
}
