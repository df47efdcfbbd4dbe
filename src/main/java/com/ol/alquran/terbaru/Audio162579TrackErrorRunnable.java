/*
 * Error callback for Audio162579 track lookups; it holds only the activity, because nothing from
 * the item is shown.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162579TrackErrorRunnable implements Runnable {
    final Audio162579 owner;

    Audio162579TrackErrorRunnable(Audio162579 audio162579)
    {
        this.owner = audio162579;
    }

    /**
     * Closes dialog 3, then shows a long toast.
     */
    @Override
    public final void run()
    {
        owner.removeDialog(3);
        // The activity also serves as the Toast context.
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
