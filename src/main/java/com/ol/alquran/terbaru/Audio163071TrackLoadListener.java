/*
 * Links a track load for one AudioItem to Audio163071. A loaded result goes to handleTrackResult
 * with that item, and the answer and fetch error codes store their message in errorMessage; other
 * codes are ignored.
 */
package com.ol.alquran.terbaru;

final class Audio163071TrackLoadListener implements ResultListener.TrackLoadListener {

	final Audio163071 audio;
	final AudioItem item;
	
	Audio163071TrackLoadListener(Audio163071 audio163071, AudioItem audioitem) {
		audio = audio163071;
		item = audioitem;
	}
	
	@Override
	public final void onTrackLoaded(TrackResult trackresult) {
		Audio163071.handleTrackResult(audio, item, trackresult);
	}

	@Override
	public final void onError(String message, int code) {
		switch (code) {
		case TrackLoader.ERROR_ANSWER: 
		case TrackLoader.ERROR_FETCH:
			audio.errorMessage = message;
			break;
		default: 
			break;
		}
	}
}
