/*
 * Passes a loaded result for one AudioItem to Audio162568.handleTrackResult. It keeps the message
 * of TrackLoader.ERROR_FETCH or ERROR_ANSWER errors in trackLoadMessage, overwriting any earlier
 * one.
 */
package com.ol.alquran.terbaru;

final class Audio162568TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio162568 audio;
    final AudioItem item;

    Audio162568TrackLoadListener(final Audio162568 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackResult) {
        Audio162568.handleTrackResult(this.audio, this.item, trackResult);
    }
    
    @Override
    public final void onError(String message, int code) {
        switch (code) {
            case TrackLoader.ERROR_FETCH: 
            // Both codes store the message and then fall through to the default return. Any other
            // code just returns, leaving trackLoadMessage as it was.
            case TrackLoader.ERROR_ANSWER: {
                this.audio.trackLoadMessage = message;
                
            }
            
            default:
		return;
        }
    }
}
