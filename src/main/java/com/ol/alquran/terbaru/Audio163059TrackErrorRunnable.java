/*
 * Removes dialog 3 from Audio163059 and shows a long toast with unable_to_get_track_info, leaving
 * the info fields unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163059TrackErrorRunnable implements Runnable {
   final Audio163059 audio;

   Audio163059TrackErrorRunnable(Audio163059 audio) {
      this.audio = audio;
   }

   @Override
   public final void run() {
      this.audio.removeDialog(3);
      Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
