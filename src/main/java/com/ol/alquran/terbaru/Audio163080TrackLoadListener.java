/*
 * Keeps the item a load was started for and forwards each loaded result together with that item to
 * showLoadedTrackInfo, so the info shown matches the request.
 */
package com.ol.alquran.terbaru;

final class Audio163080TrackLoadListener implements ResultListener.TrackLoadListener {
  

    Audio163080TrackLoadListener(Audio163080 owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
    }
  
    final AudioItem item;

    @Override
    public final void onError(String url, int error) {
      // Only ERROR_FETCH and ERROR_ANSWER store the string, and any other code leaves
      // lastTrackErrorUrl as it was.
      switch(error) {
        case TrackLoader.ERROR_FETCH:
        case TrackLoader.ERROR_ANSWER:
          owner.lastTrackErrorUrl = url;
        break;
        default:
        break;
      }
    }

    /**
     * The Audio163080 to which this instance is bound.
     */
    final Audio163080 owner;

    @Override
    public final void onTrackLoaded(TrackResult trackInfo) {
      owner.showLoadedTrackInfo(item, trackInfo);
   }
  }
