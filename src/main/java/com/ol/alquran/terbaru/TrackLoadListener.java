/*
 * Passes a track-load result for an Audio162598 screen and item to its static handleTrackResult.
 * On an error it stores the message only for ERROR_FETCH and ERROR_ANSWER codes and ignores all
 * other codes.
 */
package com.ol.alquran.terbaru;

final class TrackLoadListener implements ResultListener.TrackLoadListener {
    TrackLoadListener(Audio162598 audio, AudioItem item) {
      this.audio = audio;
      this.item = item;
    }

    final AudioItem item;

    final Audio162598 audio;

	@Override
	public final void onTrackLoaded(TrackResult result) {
	  Audio162598.handleTrackResult(audio, item, result);
	}

	@Override
	public final void onError(String message, int code) {
	  switch (code) {
	  default:
	    return;
	  case TrackLoader.ERROR_FETCH:
	  case TrackLoader.ERROR_ANSWER:
	    audio.loadMessage = message;
	    return;
	  }
	}
      }
