package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162596$19 implements Runnable {
    final Audio162596 this$0;

    Audio162596$19(Audio162596 audio) {
        this$0 = audio;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        // Closes dialog 3 and shows a long toast.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
