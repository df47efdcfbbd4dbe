package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162611$19 implements Runnable {
    final Audio162611 this$0;
    @Override
    public final void run() {
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
    Audio162611$19(Audio162611 audio162) {
        this$0 = audio162;
    }
}
