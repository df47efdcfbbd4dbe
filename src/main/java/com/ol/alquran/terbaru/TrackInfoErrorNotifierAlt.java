/*
 * Runnable that removes dialog 3 from the Audio162592 activity and shows the
 * unable_to_get_track_info message as a long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class TrackInfoErrorNotifierAlt implements Runnable
{
	final Audio162592 activity;

	TrackInfoErrorNotifierAlt(final Audio162592 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);

		Toast.makeText(activity,
			R.string.unable_to_get_track_info,
			Toast.LENGTH_LONG).show();
	}
}
