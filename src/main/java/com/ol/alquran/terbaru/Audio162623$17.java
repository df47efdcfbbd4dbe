package com.ol.alquran.terbaru;

final class Audio162623$17
  implements TrackInfoListener
{
  final Audio162623 this$0;
  final AudioItem val$item;

  Audio162623$17(Audio162623 audio, AudioItem item)
  {
    this$0 = audio;
    val$item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is closed before dialog 2 is shown. With no track info, title, artist and album are
    // blanked; genre is always cleared.
    this$0.removeDialog(3);
    Audio162623.access$5100(this$0);
    this$0.itemTitle = val$item.title;
    if (trackInfo != null)
    {
      this$0.trackTitle = trackInfo.title;
      this$0.trackArtist = trackInfo.artist;
      this$0.trackAlbum = trackInfo.album;
    }
    else
    {
      this$0.trackTitle = "";
      this$0.trackArtist = "";
      this$0.trackAlbum = "";
    }
    this$0.trackGenre = "";
    this$0.itemDetail = val$item.description;
    Audio162623.access$4900(this$0);
    this$0.loaded = true;
    Audio162623.access$5300(this$0);
    this$0.showDialog(2);
  }
}
