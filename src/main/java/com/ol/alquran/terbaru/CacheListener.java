/*
 * AudioCacheMap.setStatus calls this only when an item's status actually changes.
 */
package com.ol.alquran.terbaru;

import com.ol.alquran.terbaru.CacheItem.CacheStatus;

public interface CacheListener {
	void onStatusChanged(String uri, CacheStatus status);
}
