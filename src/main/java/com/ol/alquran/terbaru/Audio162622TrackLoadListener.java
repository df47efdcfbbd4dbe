package com.ol.alquran.terbaru;

final class Audio162622TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  final Audio162622 audio;
  final AudioItem item;

  Audio162622TrackLoadListener(Audio162622 paramAudio162622, AudioItem paramAudioItem)
  {
    this.audio = paramAudio162622;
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
    Audio162622.handleTrackResult(this.audio, this.item, paramTrackResult);
  }
}
