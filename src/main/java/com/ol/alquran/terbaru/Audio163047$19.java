package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio163047$19
	implements Runnable
{
	final Audio163047 this$0;

	Audio163047$19(Audio163047 this$0)
	{
		super();
		this.this$0 = this$0;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
