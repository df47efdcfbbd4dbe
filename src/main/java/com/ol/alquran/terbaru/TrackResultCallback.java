/*
 * Forwards a loaded track result to the owner together with its item, and keeps the message of
 * selected load errors.
 */
package com.ol.alquran.terbaru;

final class TrackResultCallback implements
        ResultListener.TrackLoadListener {
    final Audio163088 owner;
    final AudioItem audioItem;

    TrackResultCallback(final Audio163088 activity,
                              final AudioItem anAudioItem) {
        owner = activity;
        audioItem = anAudioItem;
    }

    @Override
    public final void onTrackLoaded(final TrackResult result) {
        owner.handleTrackResult(audioItem, result);
    }

    @Override
    public final void onError(final String message, final int status) {
        // Only ERROR_FETCH and ERROR_ANSWER store the message in lookupError; every other status
        // is ignored.
        switch (status) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
                owner.lookupError = message;
                break;
            default:
        }
    }
}
