package com.ol.alquran.terbaru;

/**
 * Hands a loaded track to handleTrackResult together with the AudioItem this listener was created
 * for.
 */
final class Audio133002$16 implements ResultListener.TrackLoadListener
{
    final AudioItem val$audioItem;
    final Audio133002 this$0;
    
    Audio133002$16(final Audio133002 this$0, final AudioItem val$audioItem) {
        this.this$0 = this$0;
        this.val$audioItem = val$audioItem;
    }
    
    @Override
    public final void onTrackLoaded(TrackResult result) {
        this.this$0.handleTrackResult(this.val$audioItem, result);
    }
    
    @Override
    public final void onError(final String errorMessage, final int n) {
        // Only codes -1 and -3 record the message. Any other code leaves lastErrorMessage
        // unchanged.
        switch (n) {
            case -1:
            case -3: {
                this.this$0.lastErrorMessage = errorMessage;
                break;
            }
        }
    }
}
