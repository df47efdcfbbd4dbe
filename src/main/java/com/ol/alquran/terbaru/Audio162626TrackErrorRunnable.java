/*
 * Removes dialog 3 from Audio162626, then shows the unable_to_get_track_info string as a long
 * toast, so run() must be called on a thread with a Looper.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162626TrackErrorRunnable implements Runnable
{
    final Audio162626 audio;

    Audio162626TrackErrorRunnable(Audio162626 audio)
    {
        this.audio = audio;
    }

        @Override
        public final void run()
        {
            audio.removeDialog(3);
            Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
}
