/*
 * Holds one activity and the item it was made for; onTrackLoaded passes both, with the result, to
 * Audio163063.handleTrackResult, while onError only may overwrite errorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio163063TrackLoadListener implements ResultListener.TrackLoadListener
{
	final Audio163063 activity;
	final AudioItem item;
	Audio163063TrackLoadListener(final Audio163063 audio, final AudioItem item)
	{
		super();
		activity = audio;
		this.item = item;
	}
	
	@Override
	public final void onError(final String message, final int code)
	{
		// Only codes -3 and -1 are kept, as the activity's error message. Other codes are ignored.
		switch(code)
		{
			case TrackLoader.ERROR_FETCH:
			case TrackLoader.ERROR_ANSWER:
			{
				// A later error with either code replaces the earlier message; nothing here clears
				// it.
				activity.errorMessage = message;
			}
		}
	}
	
	@Override
	public final void onTrackLoaded(final TrackResult trackResult)
	{
		Audio163063.handleTrackResult(this.activity, this.item, trackResult);
	}
}
