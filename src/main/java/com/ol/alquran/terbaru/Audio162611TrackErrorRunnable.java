/*
 * Failure handler for handleResult: it dismisses dialog 3 and then shows unable_to_get_track_info
 * in a long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162611TrackErrorRunnable implements Runnable {
    final Audio162611 audio;
    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
    Audio162611TrackErrorRunnable(Audio162611 audio162) {
        audio = audio162;
    }
}
