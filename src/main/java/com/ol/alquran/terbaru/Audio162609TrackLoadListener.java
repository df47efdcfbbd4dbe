/*
 * Receives the outcome of loading one item's track, forwarding a result together with the item to
 * the activity's onTrackLoaded.
 */
package com.ol.alquran.terbaru;

final class Audio162609TrackLoadListener implements ResultListener.TrackLoadListener
{
  final Audio162609          owner;
  final AudioItem      audioItem;

  Audio162609TrackLoadListener(Audio162609 audio, AudioItem item)
  {
    owner = audio;
    audioItem = item;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    owner.onTrackLoaded(audioItem, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    // Putting default first changes nothing: only the answer and fetch codes store their message,
    // and every other code is ignored.
    switch (code)
    {
    default:
      break;
    case TrackLoader.ERROR_ANSWER:
    case TrackLoader.ERROR_FETCH:
      owner.errorMessage = message;
      break;
    }
  }
}
