/*
 * Built fresh by Audio163063.handleTrackResult for each result; it keeps no item, so the info
 * fields and trackInfoShown stay as they were.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

/**
 * Closes dialog 3 and says track info is unavailable.
 */
final class Audio163063TrackErrorRunnable implements Runnable
{
	final Audio163063 activity;
	Audio163063TrackErrorRunnable(final Audio163063 audio)
	{
		super();
		activity = audio;
	}
	
	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
