/*
 * Load listener that Audio162577 creates for each item: a loaded result goes, with the captured
 * item, to the static onTrackResult, and an error can only update the activity's errorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio162577TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio162577 audio;
    final AudioItem item;

    Audio162577TrackLoadListener(Audio162577 audio1622577, AudioItem audioItem) {
        this.audio = audio1622577;
        this.item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audio162577.onTrackResult(this.audio, this.item, result);
    }

    @Override
    public final void onError(String message, int code) {
        // Only codes -1 and -3 store the message in errorMessage; -2 and any other code are
        // ignored.
        switch (code) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
                // A later error with either code overwrites the earlier message; nothing here
                // clears it.
                this.audio.errorMessage = message;
                return;
            case -2:
            default:
                return;
        }
    }
}
