/*
 * Hands a loaded TrackResult with its bound AudioItem to Audio162626.onTrackResult, and on a fetch
 * or answer error stores the message in lastErrorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio162626TrackLoadListener implements ResultListener.TrackLoadListener
{
    final Audio162626 audio;
    final AudioItem item;

    Audio162626TrackLoadListener(Audio162626 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

        @Override
        public final void onTrackLoaded(TrackResult trackresult)
        {
            audio.onTrackResult(item, trackresult);
        }

        @Override
        public final void onError(String message, int code)
        {
            // only these two error codes keep their message
            switch(code) {
				case TrackLoader.ERROR_ANSWER:
				case TrackLoader.ERROR_FETCH:
					audio.lastErrorMessage = message;
					break;
				// Any other code leaves lastErrorMessage holding its earlier value.
				default:
					break;
			}
        }
}
