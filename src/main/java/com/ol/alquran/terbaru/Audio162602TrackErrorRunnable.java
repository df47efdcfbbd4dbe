/*
 * Removes dialog 3, which also drops its cached instance, then shows a long toast that track info
 * could not be obtained.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

// @formatter:off
final class Audio162602TrackErrorRunnable
    implements Runnable
{

    Audio162602TrackErrorRunnable(Audio162602 albmfix2)
    {
        super();
        audio = albmfix2;
    }

    final Audio162602 audio;

    @Override
    public final void run()
    {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
