package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio133002$19 implements Runnable
{
    final Audio133002 this$0;
    
    Audio133002$19(final Audio133002 this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
