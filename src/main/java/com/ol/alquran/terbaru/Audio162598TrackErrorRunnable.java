/*
 * Removes the activity's dialog with id 3, which also drops its cached instance, then shows a long
 * toast that track info could not be obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162598TrackErrorRunnable implements Runnable {
    Audio162598TrackErrorRunnable(Audio162598 audio) {
      this.audio = audio;
 }

    final Audio162598 audio;

	@Override
	public final void run() {
	  audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
      }
