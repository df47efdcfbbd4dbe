/*
 * Callback for a track load. A loaded result is passed to the owner's result method with the item.
 * An error records its message only for fetch and answer codes.
 */
package com.ol.alquran.terbaru;

final class Audio163078TrackLoadListener
        implements ResultListener.TrackLoadListener {
    final Audio163078 audio;
    final AudioItem item;

    Audio163078TrackLoadListener(Audio163078 audio163078, AudioItem audioitem) {
        audio = audio163078;
        item = audioitem;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackresult) {
        audio.onTrackResult(item, trackresult);
    }

    @Override
    public final void onError(String message, int code) {
        // Only these two codes store the message in the error field; every other code leaves the
        // previous value untouched.
        switch (code) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
                audio.trackInfoError = message;
                break;
            default:
                break;
        }
    }
}
