/*
 * TrackLoadListener bound to one AudioItem: a loaded result goes to Audio162575.handleTrackResult
 * with that item, and errors may record their message.
 */
package com.ol.alquran.terbaru;

final class Audio162575ResultCallback implements ResultListener.TrackLoadListener {

  final AudioItem item;
  final Audio162575 outer;

  Audio162575ResultCallback(Audio162575 outer, AudioItem audioItem) {
    this.outer = outer;
    item = audioItem;
  }

  @Override
  public final void onTrackLoaded(TrackResult trackResult) {
    outer.handleTrackResult(item, trackResult);
  }

  @Override
  public final void onError(String errorMessage, int level) {
    // Only ERROR_ANSWER and ERROR_FETCH store the message in errorMessage; other levels are
    // ignored.
    switch (level) {
      case TrackLoader.ERROR_ANSWER:
        // fall through

      case TrackLoader.ERROR_FETCH:
        outer.errorMessage = errorMessage;
        break;
      default:
        break;
    }
  }
}
