package com.ol.alquran.terbaru;

/**
 * One entry of the audio cache: where its file is, how far its download got and whether the file
 * is there.
 */
public class CacheItem {
	public enum CacheStatus { NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR }

	String path = "";
	CacheStatus status = CacheStatus.NONE;
	int progress;
	boolean downloaded;

	public static CacheItem empty() {
		return new CacheItem();
	}
}
