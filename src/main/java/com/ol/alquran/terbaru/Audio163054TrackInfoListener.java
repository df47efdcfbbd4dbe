/*
 * Fills Audio163054's info fields from a TrackInfo result and opens dialog 2. Title and
 * description come from the AudioItem in both branches, while artist, album and genre come from
 * the result.
 */
package com.ol.alquran.terbaru;

final class Audio163054TrackInfoListener
  implements TrackInfoListener
{
  final Audio163054 audio;
  final AudioItem item;

  Audio163054TrackInfoListener(Audio163054 activity, AudioItem item)
  {
    audio = activity;
    this.item = item;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    audio.removeDialog(3);
    Audio163054.clearTrackInfo(audio);
    audio.infoTitle = item.title;
    // With a null result those three fields are set to empty strings rather than left null.
    if (trackInfo != null)
    {
      audio.infoArtist = trackInfo.artist;
      audio.infoAlbum = trackInfo.album;
      audio.infoGenre = trackInfo.genre;
    }
    else
    {
      audio.infoArtist = "";
      audio.infoAlbum = "";
      audio.infoGenre = "";
    }
    audio.infoComment = "";
    audio.infoDescription = item.description;
    Audio163054.updateTrackInfo(audio);
    audio.showTrackInfo = true;
    Audio163054.refreshTrackViews(audio);
    audio.showDialog(2);
  }
}
