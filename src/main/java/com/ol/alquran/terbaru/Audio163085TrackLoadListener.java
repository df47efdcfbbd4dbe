/*
 * Ties one track load to one Audio163085 screen and item, both fixed at construction. A finished
 * load goes on unchanged, and an error only changes state on the screen.
 */
package com.ol.alquran.terbaru;

/**
 * Passes the loaded track for item back to Audio163085 through handleTrackResult.
 */
final class Audio163085TrackLoadListener implements ResultListener.TrackLoadListener
{
    final Audio163085      audio;
    final AudioItem         item;

    Audio163085TrackLoadListener(Audio163085 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audio163085.handleTrackResult(audio, item, result);
    }

    @Override
    public final void onError(String file, int error) {
        // Only ERROR_FETCH and ERROR_ANSWER store the file in failedTrackFile. Any other error
        // code is dropped, and no error reaches handleTrackResult.
        switch(error) {
            case TrackLoader.ERROR_FETCH: // fall through
            case TrackLoader.ERROR_ANSWER:
                audio.failedTrackFile = file;
                break;
            default:
                break;
        }
    }
}
