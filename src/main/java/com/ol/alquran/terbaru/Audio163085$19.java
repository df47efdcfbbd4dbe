package com.ol.alquran.terbaru;

import android.widget.Toast;

/**
 * Closes dialog 3 and reports the failure to get track info in a long toast.
 */
final class Audio163085$19 implements Runnable
{
    final Audio163085 this$0;
    
    Audio163085$19(Audio163085 audio) {
        this$0 = audio;
    }
    
    @Override
    public final void run() {
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
