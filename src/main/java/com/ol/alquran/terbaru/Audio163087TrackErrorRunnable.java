/*
 * Error callback for an Audio163087 track-info request. It removes dialog 3 and shows a long toast
 * that the track info could not be got.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163087TrackErrorRunnable implements Runnable
{

    final Audio163087 audio;

    @Override
    public final void run()
    {
        // Dialog 3 is dismissed first.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    Audio163087TrackErrorRunnable(Audio163087 audio163087)
    {
        audio = audio163087;
    }
}
