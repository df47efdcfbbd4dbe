/*
 * Receives the outcome of loading one item's track, passing a result together with the item to
 * Audio162611.handleTrackResult.
 */
package com.ol.alquran.terbaru;

final class Audio162611TrackLoadListener implements ResultListener.TrackLoadListener {

    final Audio162611 audio;
    final AudioItem item;

    @Override
	public final void onTrackLoaded(TrackResult trackResult) {
		 Audio162611.handleTrackResult(audio, item, trackResult);
    }
	
    @Override
    public final void onError(String message, int code) {
        // Returning from each case acts like break here: fetch and answer codes store the message
        // in errorMessage, and any other code does nothing.
        switch (code) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
                audio.errorMessage = message;
                return;

            default:
                return;
        }
    }
    
	Audio162611TrackLoadListener(Audio162611 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
        
    }
}
