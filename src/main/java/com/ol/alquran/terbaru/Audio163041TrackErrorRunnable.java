/*
 * Removes dialog 3 from its Audio163041 and shows a long toast with the unable_to_get_track_info
 * string, using the owner as the Context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163041TrackErrorRunnable implements Runnable {

	final Audio163041 audio;
	
	Audio163041TrackErrorRunnable(Audio163041 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 
            Toast.LENGTH_LONG).show();    	
    }
	
}
