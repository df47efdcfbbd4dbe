package com.ol.alquran.terbaru;

import com.ol.alquran.terbaru.CacheItem.CacheStatus;

/**
 * The audio cache: a CacheItem for each uri, and the directory that holds their files.
 */
public interface CacheStore {
	CacheItem getItem(String uri);
	String getCacheDirPath();
	void setListener(CacheListener listener);
	void setProgress(String uri, int progress);
	void setProgress(String uri, int progress, CacheStatus status);
	void setStatus(String uri, CacheStatus status);
	void setPath(String uri, String path);
	void setDownloaded(String uri, boolean downloaded);
	boolean contains(String uri);
	boolean isCached(String uri);
	CacheStatus getStatus(String uri);
	String getPath(String uri);
	String getName(String uri);
	String createPath(String uri);
}
