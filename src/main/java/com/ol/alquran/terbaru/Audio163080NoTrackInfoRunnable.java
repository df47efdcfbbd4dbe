/*
 * Fills the owner's info fields with only the item's title and path, blanks the other four, and
 * then shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163080NoTrackInfoRunnable implements Runnable {
 

    Audio163080NoTrackInfoRunnable(Audio163080 owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
    }
  
    @Override
    public final void run() {
      owner.removeDialog(3);
      owner.endTrackInfoRequest();
      // The dialog is prepared here before the fields are assigned, the reverse of the order the
      // info listener uses.
      owner.prepareInfoDialog();
      owner.infoName = item.title;
      owner.infoPrimary = "";
      owner.infoSecondary = "";
      owner.infoExtra = "";
      owner.infoComment = "";
      owner.infoPath = item.path;
      owner.updateInfoFields();
      owner.infoAvailable = true;
      owner.showDialog(2);
   }
  
    /**
     * The Audio163080 to which this instance is bound.
     */
    final Audio163080 owner;

    final AudioItem item;
  }
