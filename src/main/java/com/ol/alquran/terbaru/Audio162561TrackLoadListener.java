/*
 * Sends a loaded track result for one AudioItem to Audio162561.handleTrackResult. On error, only
 * TrackLoader.ERROR_FETCH and ERROR_ANSWER store their message in errorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio162561TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio162561 audio;
    final AudioItem item;

    Audio162561TrackLoadListener(Audio162561 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackResult) {
        Audio162561.handleTrackResult(this.audio, this.item, trackResult);
    }

    @Override
    public final void onError(String message, int code) {
        // Only these error codes carry a message worth keeping
        switch (code) {
            // A later error of either kind overwrites the earlier message. Any other code leaves
            // errorMessage unchanged, since the switch has no other case.
            case TrackLoader.ERROR_FETCH: 
            case TrackLoader.ERROR_ANSWER: {
                this.audio.errorMessage = message;
            }
        }
    }
}
