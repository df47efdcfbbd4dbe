package com.ol.alquran.terbaru;

/**
 * Used when no track info is available. Title and link come from the item; every other field is
 * blanked.
 */
final class Audio162544$18
  implements Runnable
{
  
  @Override
  public final void run(){
    this.this$0.removeDialog(3);
    Audio162544.access$5100(this.this$0);
    Audio162544.access$5300(this.this$0);
    this.this$0.trackTitle = this.val$item.title;
    this.this$0.trackArtist = "";
    this.this$0.trackAlbum = "";
    this.this$0.trackGenre = "";
    this.this$0.trackComment = "";
    this.this$0.trackLink = this.val$item.path;
    Audio162544.access$4900(this.this$0);
    // Set before showDialog(2), matching the order used when info arrives.
    this.this$0.trackInfoReady = true;
    this.this$0.showDialog(2);
  }
  
  Audio162544$18(Audio162544 audio, AudioItem item){
    this.this$0=audio;
    this.val$item=item;
  }
  
  final Audio162544 this$0;
  final AudioItem val$item;
}
