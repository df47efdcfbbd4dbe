/*
 * Per-item load callback for Audio163056 that sends a loaded result with its item to
 * handleTrackLoaded and records only some error messages.
 */
package com.ol.alquran.terbaru;

final class Audio163056TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio163056 audio;
    final AudioItem item;
    
    Audio163056TrackLoadListener(final Audio163056 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onError(final String errorMessage, final int code) {
        // Only codes -3 and -1 store the message on the activity. Any other error code is ignored
        // here.
        switch (code) {
            // A matching error overwrites any earlier message, and no branch here resets
            // errorMessage after a successful load.
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER: {
                this.audio.errorMessage = errorMessage;
                break;
            }
        }
    }
    
    @Override
    public final void onTrackLoaded(final TrackResult trackResult) {
        this.audio.handleTrackLoaded(this.item, trackResult);
    }
}
