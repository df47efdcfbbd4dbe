/*
 * Fills Audio133008's info fields for one AudioItem when track info arrives. The title and path
 * come from the item; artist, album and year come from the TrackInfo, or are blank when it is
 * null. The comment is always blank.
 */
package com.ol.alquran.terbaru;

final class Audio133008TrackInfoListener
  implements TrackInfoListener
{
  final Audio133008 audio;
  final AudioItem item;

  Audio133008TrackInfoListener(Audio133008 audio133008, AudioItem audioItem)
  {
    this.audio = audio133008;
    this.item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.audio.removeDialog(3);
    Audio133008.clearTrackInfo(this.audio);
    this.audio.infoTitle = this.item.title;
    if (trackInfo != null)
    {
      this.audio.infoArtist = trackInfo.artist;
      this.audio.infoAlbum = trackInfo.album;
      this.audio.infoYear = trackInfo.year;
    }
    else
    {
      this.audio.infoArtist = "";
      this.audio.infoAlbum = "";
      this.audio.infoYear = "";
    }
    this.audio.infoComment = "";
    this.audio.infoPath = this.item.path;
    Audio133008.updateTrackInfo(this.audio);
    // infoReady is set after updateTrackInfo and before refreshTrackViews.
    this.audio.infoReady = true;
    Audio133008.refreshTrackViews(this.audio);
    this.audio.showDialog(2);
  }
}
