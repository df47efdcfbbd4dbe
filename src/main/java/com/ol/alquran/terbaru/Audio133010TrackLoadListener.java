/*
 * Sends a loaded result for one AudioItem to Audio133010.handleTrackResult. On a fetch or answer
 * error it stores the message in trackErrorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio133010TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio133010 activity;
  final AudioItem item;

  Audio133010TrackLoadListener(Audio133010 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio133010.handleTrackResult(this.activity, this.item, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    switch (code)
    {
    case TrackLoader.ERROR_FETCH:
    case TrackLoader.ERROR_ANSWER:
      this.activity.trackErrorMessage = message;
      break;
    // Other codes leave trackErrorMessage unchanged.
    default:
      break;
    }
  }
}
