/*
 * Removes dialog 3 from Audio162594, then builds and shows a long toast of the
 * unable_to_get_track_info string, with the activity as context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162594TrackErrorRunnable implements Runnable {
    @Override
    public final void run() {
    	audio.removeDialog(3);
    	Toast toast = Toast.makeText(
                audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();    	 
    }
    
    final Audio162594 audio;

    Audio162594TrackErrorRunnable(final Audio162594 audio) {
    	this.audio = audio;
    }
}
