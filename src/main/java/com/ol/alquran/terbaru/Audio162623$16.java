package com.ol.alquran.terbaru;

final class Audio162623$16
  implements ResultListener.TrackLoadListener
{
  final Audio162623 this$0;
  final AudioItem val$item;

  Audio162623$16(Audio162623 audio, AudioItem item)
  {
    this$0 = audio;
    val$item = item;
  }

  @Override
  public final void onError(String message, int code)
  {
    // Only codes -3 and -1 keep the message in errorMessage; every other error code is ignored.
    switch (code)
    {
    case -3:
    case -1:
      this$0.errorMessage = message;
      break;
    default:
      break;
    }
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio162623.access$3100(this$0, val$item, result);
  }
}
