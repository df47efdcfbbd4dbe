/*
 * Passes a loaded TrackResult and its bound item to Audio163058.handleTrackResult, and keeps
 * loader messages for two error codes in trackErrorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio163058TrackLoadListener implements ResultListener.TrackLoadListener {
   final AudioItem item;
   final Audio163058 audio;

   Audio163058TrackLoadListener(Audio163058 audio, AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public final void onTrackLoaded(TrackResult result) {
      Audio163058.handleTrackResult(this.audio, this.item, result);
   }

   @Override
   public final void onError(String message, int code) {
      // Only these two codes carry a message worth keeping
      switch(code) {
      case TrackLoader.ERROR_FETCH:
      case TrackLoader.ERROR_ANSWER:
         // Both cases reach this assignment; the switch has no default, so any other code changes
         // nothing.
         this.audio.trackErrorMessage = message;
      }

   }
}
