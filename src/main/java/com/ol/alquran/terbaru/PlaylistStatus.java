package com.ol.alquran.terbaru;

/**
 * Where a playlist manager stands with its playlist. The managers keep its name in their
 * SharedPreferences and in the STATUS extra of their broadcasts.
 */
public enum PlaylistStatus {
	UNKNOWN,
	LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
	EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING,
	SAVING, SAVED, ERROR_SAVING
}
