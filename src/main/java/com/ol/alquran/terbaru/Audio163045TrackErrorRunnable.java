/*
 * Removes dialog 3 from its Audio163045 and shows a long toast with the unable_to_get_track_info
 * string, passing the owner as the Context.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163045TrackErrorRunnable implements java.lang.Runnable {
  final Audio163045 owner;

  Audio163045TrackErrorRunnable(Audio163045 owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    this.owner.removeDialog(3);
    Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
