/*
 * Removes dialog 3 from the owning Audio162559 and shows the unable_to_get_track_info string as a
 * long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class AudioTrackInfoErrorRunnable implements Runnable
{
	final Audio162559 outer;

	AudioTrackInfoErrorRunnable(Audio162559 parent)
	{
		this.outer=parent;
	}

	@Override public final void run()
	{
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
