/*
 * Removes dialog 3 on an Audio162599 screen and shows the unable_to_get_track_info string as a
 * long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class TrackInfoErrorRunnableB implements Runnable {
    TrackInfoErrorRunnableB(Audio162599 audio) {
      this.audio = audio;
    }

    final Audio162599 audio;

	@Override
	public final void run() {
	  audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
      }
