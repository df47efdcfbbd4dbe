/*
 * Passes a loaded track result for item to the owning Audio162559's loadPlayer. On error, it keeps
 * the exception text in trackLoadError only for ERROR_FETCH and ERROR_ANSWER and ignores any other
 * status.
 */
package com.ol.alquran.terbaru;

final class AudioTrackLoadListener implements ResultListener.TrackLoadListener
{
	final Audio162559 outer;
	final AudioItem item;

	AudioTrackLoadListener(Audio162559 parent, AudioItem i)
	{
		this.outer=parent;
		this.item=i;
	}

	@Override public final void onTrackLoaded(final TrackResult info)
	{
		outer.loadPlayer(item, info);
	}

	@Override public final void onError(final String exception, final int status)
	{
		switch (status)
		{
			case TrackLoader.ERROR_FETCH:
			case TrackLoader.ERROR_ANSWER:
				outer.trackLoadError = exception;
				break;
		}
	}
}
