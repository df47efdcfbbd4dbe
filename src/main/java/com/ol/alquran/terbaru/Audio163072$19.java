package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163072$19 implements Runnable {
	
	final Audio163072 this$0;
	
	Audio163072$19(Audio163072 audio163072) {
		this$0 = audio163072;
	}
	
	@Override
	public final void run() {
		// Closes dialog 3 and reports that track info is unavailable.
		this$0.removeDialog(3);
		Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
