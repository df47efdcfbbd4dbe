/*
 * Bound to one Audio163087 screen and one item. A loaded track goes to onTrackResolved together
 * with that item, so the callbacks built there know which title and path to show. A fetch or
 * answer error stores its message in errorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio163087TrackLoadListener implements ResultListener.TrackLoadListener
{

    final Audio163087 audio;
    final AudioItem item;

    @Override
    public final void onTrackLoaded(TrackResult trackResult)
    {
        Audio163087.onTrackResolved(audio, item, trackResult);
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

    Audio163087TrackLoadListener(Audio163087 audio163087, AudioItem audioitem)
    {
        audio = audio163087;
        item = audioitem;
    }
}
