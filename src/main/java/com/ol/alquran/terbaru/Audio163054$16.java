package com.ol.alquran.terbaru;

final class Audio163054$16
  implements ResultListener.TrackLoadListener
{
  final Audio163054 this$0;
  final AudioItem val$item;

  Audio163054$16(Audio163054 activity, AudioItem item)
  {
    this$0 = activity;
    val$item = item;
  }
  
  @Override
  public final void onError(String message, int code)
  {
    // Only codes -3 and -1 record the message for the activity. Every other code is ignored.
    switch (code)
    {
    case -3: 
    case -1: 
      this$0.trackErrorMessage = message;
      break;
    default: 
      break;
    }
  }
  
  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audio163054.access$3100(this$0, val$item, result);
  }
}
