/*
 * Hands a loaded result for one AudioItem to Audio162544.handleTrackResult. On error, only
 * TrackLoader.ERROR_FETCH and ERROR_ANSWER store their message in lastError, each new one
 * overwriting the last. Other codes are ignored.
 */
package com.ol.alquran.terbaru;

final class Audio162544TrackLoadListener
  implements ResultListener.TrackLoadListener
{
  
  @Override
  public final void onError(String error, int error_code){
    switch(error_code){
      case TrackLoader.ERROR_FETCH :
      case TrackLoader.ERROR_ANSWER :
        audio.lastError=error;
        break;
      default :
        break;
    }
  }
  
  @Override
  public final void onTrackLoaded(TrackResult trackResult){
    Audio162544.handleTrackResult(audio, item, trackResult);
  }
  
  Audio162544TrackLoadListener(Audio162544 audio, AudioItem item){
    this.audio=audio;
    this.item=item;
  }
  
  final Audio162544 audio;
  final AudioItem item;
}
