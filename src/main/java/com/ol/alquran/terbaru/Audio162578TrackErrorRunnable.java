/*
 * Error handler that Audio162578.onTrackSearchResult creates for each track result.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162578TrackErrorRunnable implements Runnable {
    final Audio162578 owner;

    Audio162578TrackErrorRunnable(Audio162578 audio162578)
    {
        this.owner = audio162578;
    }

    /**
     * Closes dialog 3, then shows a long toast.
     */
    @Override
    public final void run()
    {
        owner.removeDialog(3);
        // The owner activity serves as the Toast context, and the text comes from the
        // unable_to_get_track_info string.
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
