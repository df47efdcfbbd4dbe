package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162547$19 implements Runnable
{
	final /* synthetic */ Audio162547 this$0;

	Audio162547$19(final Audio162547 this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void run() {
		this.this$0.removeDialog(3);
		// Dialog 3 is removed first.
		Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
