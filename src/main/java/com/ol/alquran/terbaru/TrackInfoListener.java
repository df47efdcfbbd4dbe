package com.ol.alquran.terbaru;

/**
 * Takes the tags read from a loaded track; null when the track has none.
 */
public interface TrackInfoListener {
	void onTrackInfo(TrackInfo trackInfo);
}
