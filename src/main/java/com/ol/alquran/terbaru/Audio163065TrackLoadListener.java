/*
 * Links a track load for one AudioItem back to Audio163065. A loaded result goes to
 * handleTrackResult together with that item, and a fetch or answer error stores its message in
 * statusMessage.
 */
package com.ol.alquran.terbaru;

final class Audio163065TrackLoadListener implements ResultListener.TrackLoadListener {
    final /* synthetic */ Audio163065 audio;
    final /* synthetic */ AudioItem item;

    Audio163065TrackLoadListener(final Audio163065 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(final TrackResult trackResult) {
        Audio163065.handleTrackResult(this.audio, this.item, trackResult);
    }

    @Override
    public final void onError(final String message, final int code) {
        switch (code) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER: {
                this.audio.statusMessage = message;
                break;
            }
            // Any other error code leaves statusMessage as it was.
            default:
                break;
        }
    }
}
