/*
 * Callback for a track load. A loaded result goes to the activity's static handler with the item;
 * an error may only record its message.
 */
package com.ol.alquran.terbaru;

final class Audio163076TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio163076 activity;
  final AudioItem item;

  Audio163076TrackLoadListener(Audio163076 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio163076.handleTrackResult(this.activity, this.item, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    // Fetch and answer errors store the message in the status field; every other code falls to
    // default and is ignored.
    switch (code)
    {
    case TrackLoader.ERROR_FETCH:
    case TrackLoader.ERROR_ANSWER:
      this.activity.statusMessage = message;
      break;
    default:
      break;
    }
  }
}
