package com.ol.alquran.terbaru;

final class Audio162621TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio162621 audio;
  final AudioItem item;

  Audio162621TrackLoadListener(Audio162621 paramAudio162621, AudioItem paramAudioItem)
  {
    this.audio = paramAudio162621;
    this.item = paramAudioItem;
  }

  @Override
  public final void onError(String paramString, int paramInt)
  {
    // Only error codes -1 and -3 record the message in trackLoadError; every other code is dropped
    // without a trace.
    switch (paramInt)
    {
    default:
      return;
    case TrackLoader.ERROR_ANSWER:
    case TrackLoader.ERROR_FETCH:
    }
    this.audio.trackLoadError = paramString;
  }

  @Override
  public final void onTrackLoaded(TrackResult paramTrackResult)
  {
    Audio162621.handleTrackResult(this.audio, this.item, paramTrackResult);
  }
}
