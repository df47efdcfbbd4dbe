/*
 * Handles a track-info result for one AudioItem on the Audio162557 screen. It closes dialog 3,
 * rebuilds the info fields from the result and the item, calls updateTrackInfo, sets infoReady,
 * calls refreshTrackViews and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162557TrackInfoListener
  implements TrackInfoListener
{
  final Audio162557 audio;
  final AudioItem item;

  Audio162557TrackInfoListener(Audio162557 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.audio.removeDialog(3);
    Audio162557.clearTrackInfo(this.audio);
    this.audio.infoTitle = this.item.title;
    // A null result leaves artist, album and year as empty strings rather than null. Title and
    // description still come from the item.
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
    this.audio.infoDescription = this.item.description;
    Audio162557.updateTrackInfo(this.audio);
    this.audio.infoReady = true;
    Audio162557.refreshTrackViews(this.audio);
    this.audio.showDialog(2);
  }
}
