package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163071$19 implements Runnable {
	
	final Audio163071 this$0;
	
	Audio163071$19(Audio163071 audio163071) {
		this$0 = audio163071;
	}
	
	@Override
	public final void run() {
		// Closes dialog 3 and reports that track info is unavailable.
		this$0.removeDialog(3);
		Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
