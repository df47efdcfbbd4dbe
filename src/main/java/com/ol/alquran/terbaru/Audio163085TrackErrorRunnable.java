/*
 * Runnable that closes dialog 3 and shows a long toast saying the track info could not be
 * obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163085TrackErrorRunnable implements Runnable
{
    final Audio163085 audio;
    
    Audio163085TrackErrorRunnable(Audio163085 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
