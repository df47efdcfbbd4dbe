/*
 * Reports a failed track-info lookup for Audio163081 by removing dialog 3 from its owner and
 * showing a long toast with the unable-to-get-track-info message.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163081TrackErrorRunnable implements Runnable {
  
    Audio163081TrackErrorRunnable(Audio163081 owner) {
      this.owner = owner;
    }
  
    @Override
    public final void run() {
      // The dialog is removed rather than dismissed, so Activity builds dialog 3 afresh the next
      // time it is shown.
      owner.removeDialog(3);
      Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    /**
     * The Audio163081 to which this instance is bound.
     */
    final Audio163081 owner;
  }
