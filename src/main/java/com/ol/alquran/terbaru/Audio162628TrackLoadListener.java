/*
 * Hands a loaded TrackResult with its bound AudioItem to Audio162628.applyTrackResult, and on an
 * answer or fetch error stores the message in errorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio162628TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio162628 audio;
    final AudioItem item;

    Audio162628TrackLoadListener( Audio162628 audio162628, AudioItem audioitem) {
		this.audio = audio162628;
		this.item = audioitem;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackresult) {
        Audio162628.applyTrackResult(this.audio, this.item, trackresult);
    }

    @Override
    public final void onError(String message, int code) {
		switch (code) {
        case TrackLoader.ERROR_ANSWER:
        case TrackLoader.ERROR_FETCH:
            // only these error codes keep their message
            this.audio.errorMessage = message;
            break;
        // Any other code leaves errorMessage holding its earlier value.
        default:
            break;
        }
    }
}
