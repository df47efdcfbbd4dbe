package com.ol.alquran.terbaru;

final class Audio162622NoTrackInfoRunnable
  implements Runnable
{
  final Audio162622 audio;
  final AudioItem item;

  Audio162622NoTrackInfoRunnable(Audio162622 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void run()
  {
    // Fills the same fields as the TrackInfoListener in Audio162622TrackInfoListener with every tag blank, but
    // refreshTrackViews runs before they are set.
    this.audio.removeDialog(3);
    Audio162622.clearTrackInfo(this.audio);
    Audio162622.refreshTrackViews(this.audio);
    this.audio.infoTitle = this.item.title;
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoYear = "";
    this.audio.infoComment = "";
    this.audio.infoPath = this.item.path;
    Audio162622.updateTrackInfo(this.audio);
    this.audio.trackInfoReady = true;
    this.audio.showDialog(2);
  }
}
