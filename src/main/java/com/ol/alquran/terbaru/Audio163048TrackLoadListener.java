/*
 * Passes a loaded TrackResult with the stored item to Audio163048.handleTrackResult. On failure,
 * ERROR_FETCH and ERROR_ANSWER messages are written to trackErrorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio163048TrackLoadListener implements ResultListener.TrackLoadListener {

    final Audio163048 audio;
    final AudioItem item;

    Audio163048TrackLoadListener(Audio163048 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }


    @Override
    public void onTrackLoaded(TrackResult t) {
        Audio163048.handleTrackResult(audio, item, t);
    }


    @Override
    public void onError(String errMsg, int code) {
        // only these codes keep the error message
        switch(code) {
        case TrackLoader.ERROR_FETCH:
        case TrackLoader.ERROR_ANSWER:
            audio.trackErrorMessage = errMsg;
            break;

        // Other codes fall to this empty default, so any earlier trackErrorMessage stays in place.
        default:
        }

    }

}
