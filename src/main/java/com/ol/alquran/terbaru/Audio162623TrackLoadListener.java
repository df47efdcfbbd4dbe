/*
 * Hands a loaded TrackResult with its bound AudioItem to Audio162623.handleTrackResult, and keeps
 * the message only for fetch and answer errors.
 */
package com.ol.alquran.terbaru;

final class Audio162623TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio162623 audio;
  final AudioItem item;

  Audio162623TrackLoadListener(Audio162623 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void onError(String message, int code)
  {
    switch (code)
    {
    case TrackLoader.ERROR_FETCH:
    case TrackLoader.ERROR_ANSWER:
      audio.errorMessage = message;
      break;
    // Other codes are ignored, so errorMessage keeps its earlier value.
    default:
      break;
    }
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio162623.handleTrackResult(audio, item, result);
  }
}
