package com.ol.alquran.terbaru;

/**
 * Load listener tied to one AudioItem. A loaded track goes to handleTrackResult together with that item.
 */
final class Audio163067TrackLoadListener implements ResultListener.TrackLoadListener {
	final Audio163067 audio;
	final AudioItem item;
	
	Audio163067TrackLoadListener (final Audio163067 soundFragment,final AudioItem audioItem) {
		audio = soundFragment;
		this.item = audioItem;
	}
	@Override
	public void onTrackLoaded(final TrackResult res) {
		Audio163067.handleTrackResult(audio, this.item, res);
	}
	@Override
	public void onError(final String message, final int errorCode) {
		// Only these two error codes keep their message.
		switch (errorCode) {
		case TrackLoader.ERROR_FETCH :
		case TrackLoader.ERROR_ANSWER :
			audio.errorMessage = message;
			break;
		default :
			break;
		}
	}
	
}
