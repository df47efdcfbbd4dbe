/*
 * Routes a loaded TrackResult, with the item bound at construction, to
 * Audio163057.handleTrackResult, and keeps loader messages in errorMessage for two error codes.
 */
package com.ol.alquran.terbaru;

final class Audio163057TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio163057 activity;
  final AudioItem item;

  Audio163057TrackLoadListener(Audio163057 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio163057.handleTrackResult(this.activity, this.item, result);
  }

  // Only the messages for codes -3 and -1 are kept
  @Override
  public final void onError(String message, int code)
  {
    switch (code)
    {
    case TrackLoader.ERROR_FETCH:
    case TrackLoader.ERROR_ANSWER:
      this.activity.errorMessage = message;
      break;
    // Every other code leaves errorMessage as it was.
    default:
      break;
    }
  }
}
