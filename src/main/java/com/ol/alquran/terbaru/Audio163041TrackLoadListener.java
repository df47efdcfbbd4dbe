/*
 * Routes one track load back to Audio163041: a loaded result goes to handleTrackResult with the
 * captured item, and onError records only some messages in lastTrackError.
 */
package com.ol.alquran.terbaru;

final class Audio163041TrackLoadListener implements ResultListener.TrackLoadListener {

	final Audio163041 audio;
	
	final AudioItem item;
	
	/**
	 * Both fields are final, so every result this listener gets is paired with the item given
	 * here.
	 */
	Audio163041TrackLoadListener(Audio163041 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackResult result) {
    	Audio163041.handleTrackResult(audio, item, result);
    }

	@Override
	public final void onError(String errorMessage, int errorCode) {
    	// Only codes -3 and -1 keep the message in lastTrackError. Every other code is dropped.
    	switch (errorCode) {
	        case TrackLoader.ERROR_FETCH:
	        case TrackLoader.ERROR_ANSWER:
	            audio.lastTrackError = errorMessage;
	        	break;

	        default:
	            break;
    	}    	
    }
	
}
