package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163086$19 implements Runnable
{

    final Audio163086 audio;

    @Override
    public final void run()
    {
        // Dialog 3 is dismissed first; toast length 1 is Toast.LENGTH_LONG.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }

    Audio163086$19(Audio163086 audio163086)
    {
        audio = audio163086;
    }
}
