package com.ol.alquran.terbaru;

/**
 * Load listener bound to one AudioItem. It forwards the result and keeps the message of selected
 * status codes.
 */
final class Audio162539TrackLoadListener implements ResultListener.TrackLoadListener {
	final Audio162539 audio;
    final AudioItem item;
	
	Audio162539TrackLoadListener(Audio162539 paramAudio, AudioItem paramAudioItem) {
		super();
		this.audio = paramAudio;
		this.item = paramAudioItem;
	}
	
	@Override
	public final void onTrackLoaded(TrackResult paramTrackResult) {
		Audio162539.handleTrackResult(this.audio, this.item, paramTrackResult);
	}
	
	@Override
	public final void onError(String paramString, int paramInt) {
		// Only codes -1 and -3 store the message in errorMessage. All other codes are ignored.
		switch (paramInt) {
		default:
			return;
		case TrackLoader.ERROR_ANSWER:
		case TrackLoader.ERROR_FETCH:
			this.audio.errorMessage = paramString;

			return;
		}
	}
}
