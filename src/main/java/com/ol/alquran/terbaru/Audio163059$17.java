package com.ol.alquran.terbaru;

/**
 * Fills the info fields from the captured item and the fetched info, then swaps dialog 3 for
 * dialog 2.
 */
final class Audio163059$17 implements TrackInfoListener {
   final AudioItem val$item;
   final Audio163059 this$0;

   Audio163059$17(Audio163059 audio, AudioItem item) {
      this.this$0 = audio;
      this.val$item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo info) {
      this.this$0.removeDialog(3);
      Audio163059.access$5100(this.this$0);
      this.this$0.infoTitle = this.val$item.title;
      // A null info blanks artist, album and details, so no earlier track's values remain.
      if(info != null) {
         this.this$0.infoArtist = info.artist;
         this.this$0.infoAlbum = info.album;
         this.this$0.infoDetails = info.genre;
      } else {
         this.this$0.infoArtist = "";
         this.this$0.infoAlbum = "";
         this.this$0.infoDetails = "";
      }

      this.this$0.infoExtra = "";
      this.this$0.infoDescription = this.val$item.description;
      Audio163059.access$4900(this.this$0);
      // Set before showDialog(2), so the fields and flag are in place when the dialog opens.
      this.this$0.trackInfoReady = true;
      Audio163059.access$5300(this.this$0);
      this.this$0.showDialog(2);
   }
}
