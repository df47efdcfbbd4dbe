/*
 * Error callback for an Audio163086 track-info request. It removes dialog 3 and shows a long toast
 * that the track info could not be got.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163086TrackErrorRunnable implements Runnable
{

    final Audio163086 audio;

    @Override
    public final void run()
    {
        // Dialog 3 is dismissed first.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    Audio163086TrackErrorRunnable(Audio163086 audio163086)
    {
        audio = audio163086;
    }
}
