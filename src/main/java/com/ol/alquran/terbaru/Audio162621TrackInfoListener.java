package com.ol.alquran.terbaru;

final class Audio162621TrackInfoListener
  implements TrackInfoListener
{
  final Audio162621 audio;
  final AudioItem item;

  Audio162621TrackInfoListener(Audio162621 paramAudio162621, AudioItem paramAudioItem)
  {
    this.audio = paramAudio162621;
    this.item = paramAudioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    // Dialog 3 is removed before dialog 2 opens. A null result still opens it, with artist, album
    // and year blank instead of null.
    this.audio.removeDialog(3);
    Audio162621.clearTrackInfo(this.audio);
    this.audio.infoTitle = this.item.title;
    if (paramTrackInfo != null)
    {
      this.audio.infoArtist = paramTrackInfo.artist;
      this.audio.infoAlbum = paramTrackInfo.album;
      this.audio.infoYear = paramTrackInfo.year;
    }
    else
    {
      this.audio.infoArtist = "";
      this.audio.infoAlbum = "";
      this.audio.infoYear = "";
    }
    // The comment is always blank; only title and path come from the item.
    this.audio.infoComment = "";
    this.audio.infoPath = this.item.path;
    Audio162621.updateTrackInfo(this.audio);
    this.audio.trackInfoReady = true;
    Audio162621.refreshTrackViews(this.audio);
    this.audio.showDialog(2);
  }
}
