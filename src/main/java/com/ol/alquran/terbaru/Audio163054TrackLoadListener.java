/*
 * Per-item load callback for Audio163054: a loaded result goes with the captured item to
 * handleTrackResult, while errors only update trackErrorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio163054TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio163054 audio;
  final AudioItem item;

  Audio163054TrackLoadListener(Audio163054 activity, AudioItem item)
  {
    audio = activity;
    this.item = item;
  }
  
  @Override
  public final void onError(String message, int code)
  {
    // Only codes -3 and -1 record the message for the activity. Every other code is ignored.
    switch (code)
    {
    // A later matching error overwrites the earlier message, and nothing here clears it after a
    // successful load.
    case TrackLoader.ERROR_FETCH: 
    case TrackLoader.ERROR_ANSWER: 
      audio.trackErrorMessage = message;
      break;
    default: 
      break;
    }
  }
  
  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio163054.handleTrackResult(audio, item, result);
  }
}
