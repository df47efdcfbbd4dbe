package com.ol.alquran.terbaru;

import android.widget.Toast;

    /**
     * Closes dialog 3 and reports that track info could not be fetched.
     */
    final class Audio133015$19
        implements Runnable
    {

        @Override
        public final void run()
        {
            activity.removeDialog(3);
            // Duration 1 equals Toast.LENGTH_LONG.
            Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
        }

        final Audio133015 activity;

        Audio133015$19(Audio133015 activity)
        {
            this.activity = activity;
        }
}
