/*
 * Relays a track load for one AudioItem to Audio162582: loaded results go to handleTrackLoaded
 * together with the item.
 */
package com.ol.alquran.terbaru;

final class Audio162582TrackLoadListener implements ResultListener.TrackLoadListener
{
    final Audio162582 audio;
    final AudioItem item;

    Audio162582TrackLoadListener(Audio162582 audioObj, AudioItem audioItem) {
        audio = audioObj;
        item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        audio.handleTrackLoaded(item, result);
    }
    
    @Override
    public final void onError(String filename, int status) {
        // The first parameter, named filename, is stored in errorFilename only for fetch and
        // answer errors; other statuses do nothing.
        switch (status) {
            case TrackLoader.ERROR_FETCH:
            case TrackLoader.ERROR_ANSWER:
                audio.errorFilename = filename;
                break;
            default:
                break;
        }
    }
}
