/*
 * Takes the outcome of one track load for Audio163081 and the item it was made for. A loaded
 * result goes to the owner's showLoadedTrackInfo together with that item, and a fetch or answer
 * error stores the url in lastTrackErrorUrl.
 */
package com.ol.alquran.terbaru;

final class Audio163081TrackLoadListener implements ResultListener.TrackLoadListener {
  

    Audio163081TrackLoadListener(Audio163081 owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
    }
  
    final AudioItem item;

    @Override
    public final void onError(String url, int error) {
      switch(error) {
        case TrackLoader.ERROR_FETCH:
        case TrackLoader.ERROR_ANSWER:
          owner.lastTrackErrorUrl = url;
        break;
        // Any other error code leaves lastTrackErrorUrl as it was.
        default:
        break;
      }
    }

    /**
     * The Audio163081 to which this instance is bound.
     */
    final Audio163081 owner;

    @Override
    public final void onTrackLoaded(TrackResult trackInfo) {
      owner.showLoadedTrackInfo(item, trackInfo);
   }
  }
