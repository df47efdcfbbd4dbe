package com.ol.alquran.terbaru;

final class Audio163054$17
  implements TrackInfoListener
{
  final Audio163054 this$0;
  final AudioItem val$item;

  Audio163054$17(Audio163054 activity, AudioItem item)
  {
    this$0 = activity;
    val$item = item;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is removed before dialog 2 is shown. A null trackInfo blanks artist, album and
    // genre so earlier values are not shown for this item.
    this$0.removeDialog(3);
    Audio163054.access$5100(this$0);
    this$0.infoTitle = val$item.title;
    if (trackInfo != null)
    {
      this$0.infoArtist = trackInfo.artist;
      this$0.infoAlbum = trackInfo.album;
      this$0.infoGenre = trackInfo.genre;
    }
    else
    {
      this$0.infoArtist = "";
      this$0.infoAlbum = "";
      this$0.infoGenre = "";
    }
    this$0.infoComment = "";
    this$0.infoDescription = val$item.description;
    Audio163054.access$4900(this$0);
    this$0.showTrackInfo = true;
    Audio163054.access$5300(this$0);
    this$0.showDialog(2);
  }
}
