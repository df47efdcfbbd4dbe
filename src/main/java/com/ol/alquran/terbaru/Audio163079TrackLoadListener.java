/*
 * Passes a loaded result, together with the track it was built for, to the activity's
 * handleTrackResult, and stores the failing URL in errorUrl for fetch and answer errors.
 */
package com.ol.alquran.terbaru;

final class Audio163079TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio163079 activity;
    final AudioItem track;

    Audio163079TrackLoadListener(Audio163079 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackResult) {
        activity.handleTrackResult(track, trackResult);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
                // Only these two codes record the URL; any other code, and the fall-through into
                // the empty default, leaves errorUrl unchanged.
                activity.errorUrl = url;
            default:
        }
    }
}
