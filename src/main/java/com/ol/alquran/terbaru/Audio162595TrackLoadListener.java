/*
 * Relays a track load for one AudioItem to Audio162595: results go to the static handleTrackResult
 * with the activity and the item.
 */
package com.ol.alquran.terbaru;

final class Audio162595TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio162595 audio;
    final AudioItem item;

    Audio162595TrackLoadListener(Audio162595 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audio162595.handleTrackResult(audio, item, result);
    }

    @Override
    public final void onError(String message, int code) {
        // Fetch and answer errors store their message in trackMessage; every other code returns at
        // once and leaves it unchanged.
        switch (code) {
            default:
                return;
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
                audio.trackMessage = message;
                return;
        }
    }
}
