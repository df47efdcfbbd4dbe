/*
 * Passes the outcome of a track load for one AudioItem to its Audio163037. A loaded result goes to
 * the static applyTrackResult together with the stored item. An error with ERROR_ANSWER or
 * ERROR_FETCH stores its message, and any other code leaves errorMessage unchanged.
 */
package com.ol.alquran.terbaru;

final class Audio163037TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio163037 audio;
    final AudioItem item;

    Audio163037TrackLoadListener( Audio163037 audio163037,
    		AudioItem audioitem) {
		this.audio = audio163037;
		item = audioitem;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackresult) {
        Audio163037.applyTrackResult(this.audio, this.item, trackresult);
    }

    @Override
    public final void onError(String message, int code) {
		switch (code) {
        case TrackLoader.ERROR_ANSWER:
        case TrackLoader.ERROR_FETCH:
            // only these error codes keep their message
            this.audio.errorMessage = message;
            break;
        default:
            break;
        }
    }
}
