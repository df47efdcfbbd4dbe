/*
 * Hands a loaded TrackResult, with its bound AudioItem, to Audio162622.handleTrackResult, and
 * stores the message of a fetch or answer error in trackLoadError.
 */
package com.ol.alquran.terbaru;

final class Audio162622TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio162622 audio;
  final AudioItem item;

  Audio162622TrackLoadListener(Audio162622 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void onError(String message, int code)
  {
    // The default case returns at once; the two named cases fall out of the switch to the
    // assignment below.
    switch (code)
    {
    default:
      return;
    case TrackLoader.ERROR_ANSWER:
    case TrackLoader.ERROR_FETCH:
    }
    this.audio.trackLoadError = message;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio162622.handleTrackResult(this.audio, this.item, result);
  }
}
