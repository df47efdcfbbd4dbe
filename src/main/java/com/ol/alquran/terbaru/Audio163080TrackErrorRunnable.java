/*
 * Removes dialog 3 and shows a long toast in place of the info dialog, leaving every info field
 * unchanged.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163080TrackErrorRunnable implements Runnable {
  
    Audio163080TrackErrorRunnable(Audio163080 owner) {
      this.owner = owner;
    }
  
    @Override
    public final void run() {
      owner.removeDialog(3);
      Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    /**
     * The Audio163080 to which this instance is bound.
     */
    final Audio163080 owner;
  }
