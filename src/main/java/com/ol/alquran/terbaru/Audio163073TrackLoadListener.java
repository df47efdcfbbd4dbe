/*
 * Links a track load for one AudioItem to Audio163073. A loaded result goes to handleTrackResult
 * with that item, and the fetch and answer error codes put their message in statusMessage; other
 * codes change nothing.
 */
package com.ol.alquran.terbaru;

final class Audio163073TrackLoadListener implements ResultListener.TrackLoadListener {
  final Audio163073 audio;
  final AudioItem item;

  Audio163073TrackLoadListener(final Audio163073 audio, final AudioItem item) {
    this.audio = audio;
    this.item = item;

  }

  @Override
  public final void onTrackLoaded(final TrackResult trackResult) {
    Audio163073.handleTrackResult(this.audio, this.item, trackResult);
  }

  @Override
  public final void onError(final String message, final int code) {
    switch (code) {
      case TrackLoader.ERROR_FETCH:
      case TrackLoader.ERROR_ANSWER: {
        this.audio.statusMessage = message;
        break;
      }
      default: {
        break;
      }
    }
  }
}
