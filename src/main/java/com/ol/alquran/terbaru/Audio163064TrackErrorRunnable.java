/*
 * Closes dialog 3 on Audio163064, then shows the unable_to_get_track_info string as a long toast
 * with Audio163064 as its context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163064TrackErrorRunnable implements Runnable {
    final /* synthetic */ Audio163064 audio;

    Audio163064TrackErrorRunnable(final Audio163064 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
