/*
 * Hands a loaded TrackResult with its bound item to Audio163051.handleTrackResult. It saves the
 * loader's message in trackErrorMessage for ERROR_ANSWER or ERROR_FETCH only.
 */
package com.ol.alquran.terbaru;

final class Audio163051TrackLoadListener implements ResultListener.TrackLoadListener {
	final Audio163051 outer;
final AudioItem item;
	
	Audio163051TrackLoadListener(Audio163051 audio163051, AudioItem audioitem) {
		super();
		outer = audio163051;
		item=audioitem;
		
	}
	@Override
	public final void onTrackLoaded(TrackResult track) {
		
		Audio163051.handleTrackResult(outer, item, track);
	}

	@Override
	public final void onError(String message, int errorCode) {
		switch(errorCode) {
		// Any other code leaves trackErrorMessage unchanged.
		default:
			break;
		case TrackLoader.ERROR_ANSWER: 
		case TrackLoader.ERROR_FETCH: 
			outer.trackErrorMessage = message;
			break;
		}
	}
}
