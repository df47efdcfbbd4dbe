/*
 * Removes dialog 3 from Audio162624, then shows the unable_to_get_track_info string as a long
 * toast, so run() must be called on a thread with a Looper.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162624TrackErrorRunnable implements Runnable
{
    final Audio162624 audio;

    Audio162624TrackErrorRunnable(Audio162624 audio)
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
