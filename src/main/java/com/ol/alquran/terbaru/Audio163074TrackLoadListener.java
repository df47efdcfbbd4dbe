/*
 * Callback for a track load. A loaded result goes to the owner's static handler together with the
 * item, and an error only records its message.
 */
package com.ol.alquran.terbaru;

final class Audio163074TrackLoadListener
        implements ResultListener.TrackLoadListener {
    final Audio163074 audio;
    final AudioItem item;

    Audio163074TrackLoadListener(Audio163074 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audio163074.handleTrackResult(audio, item, result);
    }

    @Override
    public final void onError(String message, int code) {
        // Only fetch and answer errors store the message; any other code is dropped and leaves the
        // previous message unchanged.
        switch (code) {
            case TrackLoader.ERROR_ANSWER:
            case TrackLoader.ERROR_FETCH:
                audio.lastErrorMessage = message;
        }
    }
}
