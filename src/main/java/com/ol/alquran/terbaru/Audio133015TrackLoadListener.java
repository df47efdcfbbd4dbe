/*
 * Passes a loaded result for one AudioItem to Audio133015.handleTrackResult. On a fetch or answer
 * error it keeps the message in trackLoadError.
 */
package com.ol.alquran.terbaru;

    final class Audio133015TrackLoadListener
        implements ResultListener.TrackLoadListener
    {

        @Override
        public final void onTrackLoaded(TrackResult result)
        {
            Audio133015.handleTrackResult(activity, item, result);
        }

        @Override
        public final void onError(String message, int code)
        {
            switch(code)
            {
            case TrackLoader.ERROR_FETCH: 
            case TrackLoader.ERROR_ANSWER: 
                activity.trackLoadError = message;
                break;
            // Any other code is ignored, so trackLoadError keeps whatever value it held before.
            default:
                break;
            }
        }

        /**
         * Both fields are set once in the constructor and read by each callback.
         */
        final Audio133015 activity;
        final AudioItem item;

        Audio133015TrackLoadListener(Audio133015 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }
}
