/*
 * Receives the outcome of loading one item's track: a result goes to Audio162602.handleTrackResult
 * together with the item, while an error can only record its message.
 */
package com.ol.alquran.terbaru;

// @formatter:off
final class Audio162602TrackLoadListener implements ResultListener.TrackLoadListener {
	
	final Audio162602 audio;
	final AudioItem audioItem;
	
    Audio162602TrackLoadListener(Audio162602 albmfix2, AudioItem audioitem)
    {
        super();
        audio = albmfix2;
        audioItem = audioitem;
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only the fetch and answer codes keep their message in trackInfoError; any other code
        // leaves it unchanged.
        switch (code) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
                audio.trackInfoError = message;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTrackLoaded(TrackResult trackresult)
    {
        Audio162602.handleTrackResult(audio, audioItem, trackresult);
    }
}
