/*
 * Removes dialog 3 from Audio162582 and then shows a long toast of the unable_to_get_track_info
 * string, with the activity as the toast's context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162582TrackErrorRunnable implements Runnable
{
    final Audio162582 audio;

    Audio162582TrackErrorRunnable(Audio162582 audioObj) {
        audio = audioObj;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast toast = Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();            
    }
}
