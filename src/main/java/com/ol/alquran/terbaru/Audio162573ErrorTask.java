/*
 * Runnable that removes dialog 3 from its Audio162573 and shows a long toast saying track info
 * could not be fetched.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162573ErrorTask implements Runnable {
  final Audio162573 outer;
  
  Audio162573ErrorTask(Audio162573 item) {
    outer = item;
  }
  
  @Override
  public final void run()
  {
    outer.removeDialog(3);
    Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
