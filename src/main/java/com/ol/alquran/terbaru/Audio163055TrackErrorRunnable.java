/*
 * Removes dialog 3 from Audio163055 and shows a long toast with unable_to_get_track_info; no track
 * fields or flags are changed.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163055TrackErrorRunnable implements Runnable {
    final Audio163055 audio;
    
    Audio163055TrackErrorRunnable(final Audio163055 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
