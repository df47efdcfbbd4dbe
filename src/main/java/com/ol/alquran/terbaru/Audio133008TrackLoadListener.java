/*
 * Passes a loaded result for one AudioItem to Audio133008.handleTrackResult, and records the
 * message in lookupError for fetch and answer errors.
 */
package com.ol.alquran.terbaru;

final class Audio133008TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio133008 audio;
  final AudioItem item;

  Audio133008TrackLoadListener(Audio133008 audio133008, AudioItem audioItem)
  {
    this.audio = audio133008;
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
    Audio133008.handleTrackResult(this.audio, this.item, result);
  }
}
