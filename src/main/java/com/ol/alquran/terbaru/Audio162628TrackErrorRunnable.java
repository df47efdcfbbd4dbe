/*
 * Lookup-failure callback: dismisses dialog 3 and shows unable_to_get_track_info as a long toast;
 * unlike the other two callbacks it neither sets ready nor opens dialog 2.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162628TrackErrorRunnable implements Runnable {
    final Audio162628 audio;

    Audio162628TrackErrorRunnable( Audio162628 audio162628) {
		this.audio = audio162628;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        // No track fields change on this path.
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
