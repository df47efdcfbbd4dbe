/*
 * Error callback for Audio163066 that closes dialog 3 and shows a long toast saying the track info
 * could not be obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163066TrackErrorRunnable
   implements Runnable
{
   final Audio163066 outer;

   Audio163066TrackErrorRunnable(Audio163066 audio)
   {
      super();
      this.outer = audio;
   }

   @Override
   public final void run()
   {
      outer.removeDialog(3);
      // Dialog 3 is removed first.
      Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
