/*
 * Relays a track load for one AudioItem to Audio162596: results go to the static handleTrackResult
 * with the activity and the item.
 */
package com.ol.alquran.terbaru;

final class Audio162596TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio162596 audio;
    final AudioItem item;

    Audio162596TrackLoadListener(Audio162596 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audio162596.handleTrackResult(audio, item, result);
    }

    @Override
    public final void onError(String message, int code) {
        // Fetch and answer errors store their message in trackMessage; every other code returns at
        // once and leaves it unchanged.
        switch (code) {
            default:
                return;
            case TrackLoader.ERROR_ANSWER:
            case TrackLoader.ERROR_FETCH:
                audio.trackMessage = message;
                return;
        }
    }
}
