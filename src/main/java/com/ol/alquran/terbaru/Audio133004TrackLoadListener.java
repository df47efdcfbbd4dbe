/*
 * Passes a loaded result for one AudioItem to Audio133004.handleTrackResult, and records the
 * message in lookupError for fetch and answer errors.
 */
package com.ol.alquran.terbaru;

final class Audio133004TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio133004 audio;
  final AudioItem item;

  Audio133004TrackLoadListener(Audio133004 audio133004, AudioItem audioItem)
  {
    this.audio = audio133004;
    this.item = audioItem;
  }

  @Override
  public final void onError(String message, int code)
  {
    // Other codes return from default, while the two error cases fall out of the switch to the
    // assignment below.
    switch (code)
    {
    default:
      return;
    case TrackLoader.ERROR_FETCH:
    case TrackLoader.ERROR_ANSWER:
    }
    this.audio.lookupError = message;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio133004.handleTrackResult(this.audio, this.item, result);
  }
}
