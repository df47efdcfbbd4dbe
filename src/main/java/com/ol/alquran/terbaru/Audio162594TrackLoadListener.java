package com.ol.alquran.terbaru;

final class Audio162594TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio162594 audio;
    final AudioItem item;

    Audio162594TrackLoadListener(final Audio162594 audio, final AudioItem item) {
    	this.audio = audio;
    	this.item = item;
    }

    /**
     * Hands the loaded track result over to the activity.
     */
    @Override
	public final void onTrackLoaded(final TrackResult result) {
    	Audio162594.handleTrackResult(audio, item, result);
    }

    /**
     * Keeps the error message for the error codes -3 and -1.
     */
    @Override
	public final void onError(final String errorMessage, final int errorCode) {
    	// Only codes -3 and -1 store the message on the activity; any other code is dropped and
    	// leaves an earlier message in place.
    	switch(errorCode) {
    	case TrackLoader.ERROR_FETCH:
    	case TrackLoader.ERROR_ANSWER:
    		audio.errorMessage = errorMessage;
        	break;
    	default:
    		break;	
    	}
    }
}
