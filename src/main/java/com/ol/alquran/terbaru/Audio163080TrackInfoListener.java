/*
 * Callback that ends the owner's info request and fills its info fields, then opens dialog 2. Name
 * and path come from the item, and artist, album and genre come from the info, or are empty
 * strings when it is null. The fields are updated and the available flag is set before the dialog
 * is prepared.
 */
package com.ol.alquran.terbaru;

final class Audio163080TrackInfoListener implements TrackInfoListener {
    Audio163080TrackInfoListener(Audio163080 owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
    }
  
    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
      owner.removeDialog(3);
      owner.endTrackInfoRequest();
      owner.infoName = item.title;
      // A non-null info is copied as it is, so a null field in it stays null.
      if(trackInfo != null) {
        owner.infoPrimary = trackInfo.artist;
        owner.infoSecondary = trackInfo.album;
        owner.infoExtra = trackInfo.genre;
      }
      else {
        owner.infoPrimary = "";
        owner.infoSecondary = "";
        owner.infoExtra = "";
      }
      owner.infoComment = "";
      owner.infoPath = item.path;
      owner.updateInfoFields();
      owner.infoAvailable = true;
      owner.prepareInfoDialog();
      owner.showDialog(2);

   }

    /**
     * The Audio163080 to which this instance is bound.
     */
    final Audio163080 owner;

    /**
     * Item whose title becomes the info name and whose path becomes the info path.
     */
    final AudioItem item;
  }
