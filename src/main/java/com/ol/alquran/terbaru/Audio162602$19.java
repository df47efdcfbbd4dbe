package com.ol.alquran.terbaru;

import android.widget.Toast;

// @formatter:off
final class Audio162602$19
    implements Runnable
{

    Audio162602$19(Audio162602 albmfix2)
    {
        super();
        this$0 = albmfix2;
    }

    final Audio162602 this$0;

    @Override
    public final void run()
    {
        // Dialog 3 is removed before the toast, so it does not stay up after the failure.
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
