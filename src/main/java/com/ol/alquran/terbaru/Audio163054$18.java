package com.ol.alquran.terbaru;

final class Audio163054$18
  implements Runnable
{
  final Audio163054 this$0;
  final AudioItem val$item;

  Audio163054$18(Audio163054 activity, AudioItem item)
  {
    this$0 = activity;
    val$item = item;
  }
  
  @Override
  public final void run()
  {
    // This fallback shows the same info dialog as a successful lookup, with only the item's title
    // and description filled in.
    this$0.removeDialog(3);
    Audio163054.access$5100(this$0);
    Audio163054.access$5300(this$0);
    this$0.infoTitle = val$item.title;
    this$0.infoArtist = "";
    this$0.infoAlbum = "";
    this$0.infoGenre = "";
    this$0.infoComment = "";
    this$0.infoDescription = val$item.description;
    Audio163054.access$4900(this$0);
    this$0.showTrackInfo = true;
    this$0.showDialog(2);
  }
}
