/*
 * Runnable that removes dialog 3 from its Audio162575 and shows a long toast saying track info
 * could not be fetched.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162575ErrorTask implements Runnable {
  final Audio162575 outer;
  
  Audio162575ErrorTask(Audio162575 item) {
    outer = item;
  }
  
  @Override
  public final void run()
  {
    outer.removeDialog(3);
    Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
