/*
 * Bound to one AudioItem, it hands a loaded TrackResult with that item to
 * Audio162620.handleTrackResult, and keeps the message only for fetch and answer errors.
 */
package com.ol.alquran.terbaru;

            final class Audio162620TrackLoadListener implements ResultListener.TrackLoadListener {
             final Audio162620 outer;
             final AudioItem item;

             Audio162620TrackLoadListener(Audio162620 audio, AudioItem item) {
               outer = audio;
                this.item = item;
             }

              @Override
               public final void onTrackLoaded(TrackResult result) {
               Audio162620.handleTrackResult(outer, item, result);
               }

              @Override
             public final void onError(String errorMessage, final int error) {
             // Any other code matches no case, so errorMessage keeps whatever it held before.
             switch (error) {
              case TrackLoader.ERROR_FETCH:
              case TrackLoader.ERROR_ANSWER:
                 outer.errorMessage = errorMessage;
                 break;
              }
         }
                 }
