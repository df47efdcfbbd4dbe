package com.ol.alquran.terbaru;

final class Audio133008$18
  implements Runnable
{
  final Audio133008 audio;
  final AudioItem item;

  Audio133008$18(Audio133008 audio133008, AudioItem audioItem)
  {
    this.audio = audio133008;
    this.item = audioItem;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio133008.access$5100(this.audio);
    Audio133008.access$5300(this.audio);
    this.audio.infoTitle = this.item.title;
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoYear = "";
    this.audio.infoComment = "";
    this.audio.infoPath = this.item.path;
    Audio133008.access$4900(this.audio);
    this.audio.infoReady = true;
    this.audio.showDialog(2);
  }
}
