/*
 * Passes a loaded TrackResult, together with its item, on to Audio162592.applyTrackResult. On
 * error the message is stored in the activity only for ERROR_FETCH and ERROR_ANSWER; any other
 * status leaves errorMessage as it was.
 */
package com.ol.alquran.terbaru;

final class TrackLoadCallbackAlt implements ResultListener.TrackLoadListener
{
    final Audio162592 activity;
    final AudioItem item;

    TrackLoadCallbackAlt(final Audio162592 activity,
        final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(final TrackResult res)
    {
        Audio162592.applyTrackResult(this.activity,
            this.item,
            res);
    }

    @Override
    public final void onError(final String err_msg, final int status)
    {
        switch (status)
        {
        case TrackLoader.ERROR_FETCH:
        case TrackLoader.ERROR_ANSWER:
            activity.errorMessage = err_msg;
            break;
        default:
            break;
        }
    }
}
