package com.ol.alquran.terbaru;

import com.ol.alquran.terbaru.TrackLoader.TrackLoadListener;

final class AudioPlayerAltDownloadListener implements TrackLoadListener {
	final Audio163053 owner;
	final AudioItem item;
	AudioPlayerAltDownloadListener(Audio163053 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audio163053.access$3100(owner, item, result);
	}
	@Override
	public final void onLoadError(String error, int errorId) {
		switch (errorId) {
		case -3:
			owner.lastErrorMessage = error;
			break;
		case -1:
			owner.lastErrorMessage = error;
			break;
		default:
			break;
		}
	}
}
