package com.ol.alquran.terbaru;

final class Audio162621NoTrackInfoRunnable
  implements Runnable
{
  final Audio162621 audio;
  final AudioItem item;

  Audio162621NoTrackInfoRunnable(Audio162621 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void run()
  {
    // Fills the same fields as the TrackInfoListener in Audio162621TrackInfoListener with every tag blank, but
    // refreshTrackViews runs before they are set.
    this.audio.removeDialog(3);
    Audio162621.clearTrackInfo(this.audio);
    Audio162621.refreshTrackViews(this.audio);
    this.audio.infoTitle = this.item.title;
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoYear = "";
    this.audio.infoComment = "";
    this.audio.infoPath = this.item.path;
    Audio162621.updateTrackInfo(this.audio);
    this.audio.trackInfoReady = true;
    this.audio.showDialog(2);
  }
}
