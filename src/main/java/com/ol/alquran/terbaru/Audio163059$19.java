package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163059$19 implements Runnable {
   final Audio163059 this$0;

   Audio163059$19(Audio163059 audio) {
      this.this$0 = audio;
   }

   /**
    * Closes dialog 3; a long toast replaces the info dialog.
    */
   @Override
   public final void run() {
      this.this$0.removeDialog(3);
      Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
