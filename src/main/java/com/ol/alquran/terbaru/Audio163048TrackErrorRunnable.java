/*
 * Removes dialog 3 from its Audio163048, then shows a long toast with the unable_to_get_track_info
 * string, using the owner as the Toast Context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163048TrackErrorRunnable implements Runnable {

    final Audio163048 audio;

    Audio163048TrackErrorRunnable(Audio163048 audio) {
        this.audio = audio;
    }


    @Override
    public void run() {
        // dismiss the loading dialog
        audio.removeDialog(3);

        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }


}
