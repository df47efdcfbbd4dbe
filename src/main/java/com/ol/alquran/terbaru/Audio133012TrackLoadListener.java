/*
 * Sends a loaded result for one AudioItem to Audio133012.handleTrackResult, and keeps the message
 * in statusMessage for fetch and answer errors.
 */
package com.ol.alquran.terbaru;

final class Audio133012TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio133012 activity;
    final AudioItem item;

    Audio133012TrackLoadListener(final Audio133012 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onError(final String message, final int code) {
        switch (code) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER: {
                // This case falls through into the empty default, so nothing else runs; other
                // codes leave statusMessage unchanged.
                this.activity.statusMessage = message;
            }
            default: {}
        }
    }

    @Override
    public void onTrackLoaded(final TrackResult result) {
        Audio133012.handleTrackResult(this.activity, this.item, result);
    }
}
