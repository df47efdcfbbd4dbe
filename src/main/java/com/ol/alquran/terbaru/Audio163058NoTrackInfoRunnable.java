/*
 * Prepares Audio163058 for an item without metadata. It removes dialog 3, clears and refreshes,
 * and keeps infoTitle and infoDescription from the item. It then empties infoArtist, infoAlbum,
 * infoDetails and infoExtra, updates, sets trackInfoReady and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163058NoTrackInfoRunnable implements Runnable {
   final AudioItem item;
   final Audio163058 audio;

   Audio163058NoTrackInfoRunnable(Audio163058 audio, AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public final void run() {
      this.audio.removeDialog(3);
      Audio163058.clearTrackInfo(this.audio);
      Audio163058.refreshTrackViews(this.audio);
      this.audio.infoTitle = this.item.title;
      this.audio.infoArtist = "";
      this.audio.infoAlbum = "";
      this.audio.infoDetails = "";
      this.audio.infoExtra = "";
      this.audio.infoDescription = this.item.description;
      Audio163058.updateTrackInfo(this.audio);
      this.audio.trackInfoReady = true;
      this.audio.showDialog(2);
   }
}
