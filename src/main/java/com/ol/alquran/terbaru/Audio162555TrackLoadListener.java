/*
 * Forwards a loaded result for one AudioItem to Audio162555.handleTrackResult. It stores the
 * message of TrackLoader.ERROR_FETCH or ERROR_ANSWER errors in loadErrorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio162555TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio162555 audio;
  final AudioItem item;

  Audio162555TrackLoadListener(Audio162555 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio162555.handleTrackResult(this.audio, this.item, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    // only codes -3 and -1 carry an error message
    switch (code)
    {
    // Any other code returns early. The two named cases fall out of the switch to the assignment
    // below.
    default:
      return;
    case TrackLoader.ERROR_FETCH:
    case TrackLoader.ERROR_ANSWER:
    }
    this.audio.loadErrorMessage = message;
  }
}
