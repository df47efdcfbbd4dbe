/*
 * Runnable that removes dialog 3 from the Audio162544 screen, then shows a long toast saying the
 * track info could not be fetched.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162544TrackErrorRunnable
  implements Runnable
{
  
  @Override
  public final void run(){
    this.audio.removeDialog(3);
    Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
  
  Audio162544TrackErrorRunnable(Audio162544 audio){
    this.audio=audio;
  }
  
  final Audio162544 audio;
}
