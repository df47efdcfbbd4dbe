/*
 * Routes a track load for one AudioItem back to Audio162579: a loaded result goes to
 * onTrackSearchResult together with the item.
 */
package com.ol.alquran.terbaru;

final class Audio162579TrackLoadListener implements ResultListener.TrackLoadListener {
	final AudioItem item;

    Audio162579TrackLoadListener(Audio162579 audio162579, AudioItem audioitem)
    {
        this.owner  =  audio162579;
        this.item  = audioitem;
    }

    @Override
    public final void onTrackLoaded(TrackResult result)
    {
        owner.onTrackSearchResult(item, result);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only fetch and answer errors record their message in searchErrorMessage; any other code
        // is ignored and leaves the earlier message in place.
        switch(code)
        {
        default:
            break;

        case TrackLoader.ERROR_FETCH: 
        case TrackLoader.ERROR_ANSWER: 
            owner.searchErrorMessage = message;
            break;
        }
    }
final Audio162579 owner;

}
