/*
 * Bound to one Audio163086 screen and one item. A loaded track goes to onTrackResolved together
 * with that item, so the callbacks built there know which title and path to show. A fetch or
 * answer error stores its message in errorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio163086TrackLoadListener implements ResultListener.TrackLoadListener
{

    final Audio163086 audio;
    final AudioItem item;

    @Override
    public final void onTrackLoaded(TrackResult trackResult)
    {
        Audio163086.onTrackResolved(audio, item, trackResult);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only error codes -3 and -1 store the message; every other code is ignored and leaves
        // errorMessage unchanged.
        switch (code)
        {
        // The default label comes first, but a switch matches on value, not on position. So only
        // the two constants below reach the assignment.
        default:
            return;

        case TrackLoader.ERROR_FETCH: 
        case TrackLoader.ERROR_ANSWER: 
            audio.errorMessage = message;
            break;
        }
    }

    Audio163086TrackLoadListener(Audio163086 audio163086, AudioItem audioitem)
    {
        audio = audio163086;
        item = audioitem;
    }
}
