package com.ol.alquran.terbaru;

import android.widget.Toast;

/**
 * Removes dialog 3 and reports the failure as a long toast.
 */
final class Audio163077$19
        implements Runnable {
    final Audio163077 this$0;

    Audio163077$19(Audio163077 audio163077) {
        this$0 = audio163077;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Toast.makeText(this$0,

                R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
