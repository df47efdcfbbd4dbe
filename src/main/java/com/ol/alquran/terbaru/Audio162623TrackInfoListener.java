/*
 * Writes one AudioItem's title and description and the TrackInfo's title, artist and album into
 * Audio162623, then calls updateTrackInfo, sets loaded, calls refreshTrackViews and shows dialog
 * 2.
 */
package com.ol.alquran.terbaru;

final class Audio162623TrackInfoListener
  implements TrackInfoListener
{
  final Audio162623 audio;
  final AudioItem item;

  Audio162623TrackInfoListener(Audio162623 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    audio.removeDialog(3);
    Audio162623.clearTrackInfo(audio);
    audio.itemTitle = item.title;
    // With null trackInfo the three tags become empty strings.
    if (trackInfo != null)
    {
      audio.trackTitle = trackInfo.title;
      audio.trackArtist = trackInfo.artist;
      audio.trackAlbum = trackInfo.album;
    }
    else
    {
      audio.trackTitle = "";
      audio.trackArtist = "";
      audio.trackAlbum = "";
    }
    // Blank in both branches; TrackInfo's genre is never read here.
    audio.trackGenre = "";
    audio.itemDetail = item.description;
    Audio162623.updateTrackInfo(audio);
    audio.loaded = true;
    Audio162623.refreshTrackViews(audio);
    audio.showDialog(2);
  }
}
