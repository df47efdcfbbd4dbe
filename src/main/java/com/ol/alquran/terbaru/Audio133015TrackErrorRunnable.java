/*
 * Removes dialog 3 from Audio133015 and shows the unable_to_get_track_info string in a long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

    final class Audio133015TrackErrorRunnable
        implements Runnable
    {

        @Override
        public final void run()
        {
            activity.removeDialog(3);
            // Toast.makeText takes a Context, so the activity itself is passed.
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        final Audio133015 activity;

        Audio133015TrackErrorRunnable(Audio133015 activity)
        {
            this.activity = activity;
        }
}
