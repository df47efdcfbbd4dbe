package com.ol.alquran.terbaru;

final class Audio162623$18
  implements Runnable
{
  final Audio162623 this$0;
  final AudioItem val$item;

  Audio162623$18(Audio162623 audio, AudioItem item)
  {
    this$0 = audio;
    val$item = item;
  }

  /**
   * This is the fallback without track info: all track fields are blanked, but the item title and
   * detail are still set before dialog 2.
   */
  @Override
  public final void run()
  {
    this$0.removeDialog(3);
    Audio162623.access$5100(this$0);
    Audio162623.access$5300(this$0);
    this$0.itemTitle = val$item.title;
    this$0.trackTitle = "";
    this$0.trackArtist = "";
    this$0.trackAlbum = "";
    this$0.trackGenre = "";
    this$0.itemDetail = val$item.description;
    Audio162623.access$4900(this$0);
    this$0.loaded = true;
    this$0.showDialog(2);
  }
}
