package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163037$19 implements Runnable {
    final Audio163037 this$0;

    Audio163037$19( Audio163037 audio163037) {
		this.this$0 = audio163037;
    }

    @Override
    public final void run() {
        // Only dialog 3 is removed and a long toast shown; no track fields change.
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
