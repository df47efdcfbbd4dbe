package com.ol.alquran.terbaru;

/**
 * What the app's loaders report to.
 */
public interface ResultListener {
	/**
	 * Told by TrackLoader how loading a track went. An error comes first to onError, with its
	 * code, and the failed result after it.
	 */
	interface TrackLoadListener {
		void onTrackLoaded(TrackResult result);

		void onError(String message, int code);
	}
}
