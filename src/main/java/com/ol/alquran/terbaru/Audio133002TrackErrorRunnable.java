/*
 * Error callback for Audio133002 results: it removes dialog 3 and shows a long toast, and changes
 * no track field or flag.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio133002TrackErrorRunnable implements Runnable
{
    final Audio133002 audio;
    
    Audio133002TrackErrorRunnable(final Audio133002 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
