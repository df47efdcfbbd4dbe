/*
 * Relays a track load for one AudioItem to Audio162587: results go to handleTrackResult together
 * with the item.
 */
package com.ol.alquran.terbaru;

final class Audio162587TrackLoadListener implements ResultListener.TrackLoadListener {
    final Audio162587 audio;
    final AudioItem item;

    Audio162587TrackLoadListener(Audio162587 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
    public final void onError(String message, int code) {
        // Fetch and answer errors store their message in trackErrorMessage; any other code falls
        // out of the switch and leaves the field unchanged.
        switch (code) {
            case TrackLoader.ERROR_ANSWER:
            case TrackLoader.ERROR_FETCH:
                audio.trackErrorMessage = message;
                return;
        }
    }

    @Override
    public final void onTrackLoaded(TrackResult r) {
    	audio.handleTrackResult(item, r);
    }
}
