/*
 * Writes a TrackInfo result for one AudioItem into Audio163059 and opens dialog 2. Title and
 * description come from the item and artist and album from the result, while infoExtra is emptied
 * in both branches.
 */
package com.ol.alquran.terbaru;

final class Audio163059TrackInfoListener implements TrackInfoListener {
   final AudioItem item;
   final Audio163059 audio;

   Audio163059TrackInfoListener(Audio163059 audio, AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo info) {
      this.audio.removeDialog(3);
      Audio163059.clearTrackInfo(this.audio);
      this.audio.infoTitle = this.item.title;
      if(info != null) {
         this.audio.infoArtist = info.artist;
         this.audio.infoAlbum = info.album;
         // infoDetails takes the result's genre; with a null result it and the other two fields
         // become empty strings.
         this.audio.infoDetails = info.genre;
      } else {
         this.audio.infoArtist = "";
         this.audio.infoAlbum = "";
         this.audio.infoDetails = "";
      }

      this.audio.infoExtra = "";
      this.audio.infoDescription = this.item.description;
      Audio163059.updateTrackInfo(this.audio);
      this.audio.trackInfoReady = true;
      Audio163059.refreshTrackViews(this.audio);
      this.audio.showDialog(2);
   }
}
