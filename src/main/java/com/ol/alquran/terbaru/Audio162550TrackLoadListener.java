/*
 * Routes one item's load result to Audio162550.handleTrackResult, which builds the info, no-info
 * and error callbacks for that item. Errors only touch the activity's errorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio162550TrackLoadListener implements ResultListener.TrackLoadListener
{
	final /* synthetic */ Audio162550 audio;
    final /* synthetic */ AudioItem item;

    Audio162550TrackLoadListener(final Audio162550 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onTrackLoaded(final TrackResult urlResult) {
        Audio162550.handleTrackResult(this.audio, this.item, urlResult);
    }

    @Override
    public void onError(final String message, final int code) {
        // ERROR_FETCH and ERROR_ANSWER overwrite errorMessage, and other codes are ignored, so an
        // earlier message stays.
        switch (code) {
            case TrackLoader.ERROR_FETCH:
	        case TrackLoader.ERROR_ANSWER:
		        this.audio.errorMessage = message;
		        break;
            default:
                break;
        }
    }
}
