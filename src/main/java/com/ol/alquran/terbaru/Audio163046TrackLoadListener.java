/*
 * Hands a loaded TrackResult with the stored item to Audio163046.handleTrackResult. On error, only
 * ERROR_ANSWER and ERROR_FETCH write the message to errorMessage, and other codes leave it as it
 * was.
 */
package com.ol.alquran.terbaru;

final class Audio163046TrackLoadListener implements ResultListener.TrackLoadListener {
  final Audio163046 owner;
  final AudioItem item;

  Audio163046TrackLoadListener(Audio163046 owner, AudioItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void onTrackLoaded(TrackResult res) {
    Audio163046.handleTrackResult(this.owner, this.item, res);
  }

  @Override
  public final void onError(String message, int errorCode) {
    // No break is needed, because the assignment is the last statement in the switch.
    switch (errorCode) {
      case TrackLoader.ERROR_ANSWER: 
      case TrackLoader.ERROR_FETCH: 
        this.owner.errorMessage = message;
    }
  }
}
