/*
 * Forwards a loaded TrackResult with its bound item to Audio163060's instance method
 * handleTrackResult, and records the String argument of onError for two loader codes.
 */
package com.ol.alquran.terbaru;

final class Audio163060TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio163060 activity;
    final AudioItem item;

    Audio163060TrackLoadListener(Audio163060 inActivity, AudioItem inTrack)
    {
        activity = inActivity;
        item = inTrack;
    }

    @Override
    public final void onError(String inFilename, int inType)
    {
        switch (inType)
        {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
            {
                // The String argument, named inFilename here, is stored in trackFilename. Other
                // codes hit the empty default and leave that field unchanged.
                activity.trackFilename = inFilename;
                break;
            }

            default:
                break;
        }
    }

    @Override
    public final void onTrackLoaded(TrackResult inResult)
    {
        activity.handleTrackResult(item, inResult);
    }
}
