/*
 * Forwards a load result for one AudioItem to Audio133002.handleTrackResult. On failure it keeps
 * the message only for the two TrackLoader error codes listed.
 */
package com.ol.alquran.terbaru;

final class Audio133002TrackLoadListener implements ResultListener.TrackLoadListener
{
    final AudioItem audioItem;
    final Audio133002 audio;
    
    Audio133002TrackLoadListener(final Audio133002 audio, final AudioItem audioItem) {
        this.audio = audio;
        this.audioItem = audioItem;
    }
    
    @Override
    public final void onTrackLoaded(TrackResult result) {
        this.audio.handleTrackResult(this.audioItem, result);
    }
    
    @Override
    public final void onError(final String errorMessage, final int code) {
        // Any other code leaves lastErrorMessage as it was, so an earlier message survives.
        switch (code) {
            case TrackLoader.ERROR_ANSWER:
            case TrackLoader.ERROR_FETCH: {
                this.audio.lastErrorMessage = errorMessage;
                break;
            }
        }
    }
}
