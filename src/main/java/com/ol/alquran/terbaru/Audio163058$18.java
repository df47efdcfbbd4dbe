package com.ol.alquran.terbaru;

final class Audio163058$18 implements Runnable {
   final AudioItem val$item;
   final Audio163058 this$0;

   Audio163058$18(Audio163058 audio, AudioItem item) {
      this.this$0 = audio;
      this.val$item = item;
   }

   /**
    * Shows dialog 2 with only the item's title and description; every other info field is blanked
    * so no earlier track's values remain.
    */
   @Override
   public final void run() {
      this.this$0.removeDialog(3);
      Audio163058.access$5100(this.this$0);
      Audio163058.access$5300(this.this$0);
      this.this$0.infoTitle = this.val$item.title;
      this.this$0.infoArtist = "";
      this.this$0.infoAlbum = "";
      this.this$0.infoDetails = "";
      this.this$0.infoExtra = "";
      this.this$0.infoDescription = this.val$item.description;
      Audio163058.access$4900(this.this$0);
      this.this$0.trackInfoReady = true;
      this.this$0.showDialog(2);
   }
}
