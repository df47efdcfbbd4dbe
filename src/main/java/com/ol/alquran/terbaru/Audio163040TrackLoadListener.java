/*
 * Sends a loaded TrackResult with the stored item to Audio163040.handleTrackResult. On failure it
 * stores the message in errorMessage, but only for ERROR_FETCH or ERROR_ANSWER.
 */
package com.ol.alquran.terbaru;

final class Audio163040TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio163040 audio;
  final AudioItem item;

  Audio163040TrackLoadListener(Audio163040 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio163040.handleTrackResult(this.audio, this.item, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    switch (code)
    {
    // Any other code returns here. The two named cases have no body, so they fall out of the
    // switch to the assignment below.
    default:
      return;
    case TrackLoader.ERROR_FETCH:
    case TrackLoader.ERROR_ANSWER:
    }
    this.audio.errorMessage = message;
  }
}
