/*
 * Reports a track load for one AudioItem. A successful TrackResult is passed, with the item, to
 * the activity's applyTrackResult, while an error only records its message.
 */
package com.ol.alquran.terbaru;

final class Audio133018OnTrackLoadedListener implements ResultListener.TrackLoadListener {

    private final Audio133018 activity;
    private final AudioItem item;

    Audio133018OnTrackLoadedListener(Audio133018 activity,
            AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * For any other code the switch does nothing, so errorMessage keeps whatever value it held
     * before.
     */
    @Override
    public void onError(String message, int errorCode) {
        // Only these error codes keep their message
        switch (errorCode) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
                activity.errorMessage = message;
                break;
        }
    }

    @Override
    public void onTrackLoaded(TrackResult result) {
        this.activity.applyTrackResult(item, result);
    }

}
