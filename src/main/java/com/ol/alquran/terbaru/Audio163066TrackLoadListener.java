/*
 * Load callback bound to one Audio163066 and one AudioItem. A loaded track goes with that item to
 * handleTrackResult, and an error only ever writes trackErrorMessage.
 */
package com.ol.alquran.terbaru;

final class Audio163066TrackLoadListener implements ResultListener.TrackLoadListener
{
   final Audio163066 outer;
   final AudioItem item;

   Audio163066TrackLoadListener(Audio163066 audio, AudioItem item)
   {
      super();
      this.outer = audio;
      this.item = item;
   }

   @Override
   public final void onTrackLoaded(TrackResult track)
   {
      // The item fixed at construction travels with the result, so the dialog describes the item
      // this listener was made for.
      Audio163066.handleTrackResult(this.outer, this.item, track);
   }

   @Override
   public final void onError(String message, int error)
   {
      // Only error codes -3 and -1 keep the message in trackErrorMessage; every other code is
      // dropped.
      switch (error)
      {
         case TrackLoader.ERROR_FETCH:
         case TrackLoader.ERROR_ANSWER:
            outer.trackErrorMessage = message;
            break;
         default:
            break;
      }
   }
}
