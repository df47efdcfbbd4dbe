/*
 * Writes the tags found for one AudioItem into Audio162622's info fields, with title and path from
 * the item and artist, album and year from the TrackInfo, then calls updateTrackInfo, sets
 * trackInfoReady, calls refreshTrackViews and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162622TrackInfoListener
  implements TrackInfoListener
{
  final Audio162622 audio;
  final AudioItem item;

  Audio162622TrackInfoListener(Audio162622 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.audio.removeDialog(3);
    Audio162622.clearTrackInfo(this.audio);
    this.audio.infoTitle = this.item.title;
    // A null trackInfo sets the three tags to empty strings instead.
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
    Audio162622.updateTrackInfo(this.audio);
    this.audio.trackInfoReady = true;
    Audio162622.refreshTrackViews(this.audio);
    this.audio.showDialog(2);
  }
}
