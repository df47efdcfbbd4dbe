/*
 * Receives the outcome of loading one item's track; on an error it may keep the message in the
 * activity's trackMessage.
 */
package com.ol.alquran.terbaru;

/**
 * Forwards a loaded track result for item to its owner through handleTrackResult.
 */
final class Audio162605TrackLoadListener implements ResultListener.TrackLoadListener {

	Audio162605TrackLoadListener(Audio162605 audio162605, AudioItem audioitem) {
		super();
		owner = audio162605;
		item = audioitem;
	}

	@Override
	public final void onTrackLoaded(TrackResult trackresult) {
		Audio162605.handleTrackResult(owner, item, trackresult);
	}

	@Override
	public final void onError(String message, int code) {
		// With no default branch, codes other than fetch and answer fall out of the switch and
		// leave trackMessage as it was.
		switch (code) {
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER: 
			owner.trackMessage = message;
			break;
		}
	}

	final Audio162605 owner;
	final AudioItem item;
}
