/*
 * Callback for a lookup that returned track info: clears the activity's info fields, refills them
 * from the item and the looked-up artist, album and genre, pushes them to setTrackInfo and opens
 * dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163039TrackInfoListener
  implements TrackInfoListener
{
  final Audio163039 audio;
  final AudioItem item;

  Audio163039TrackInfoListener(Audio163039 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    // Dialog 3 is removed before any info field is filled. Dialog 2 is shown only after every
    // field and trackInfoShown are set.
    this.audio.removeDialog(3);
    Audio163039.clearTrackInfo(this.audio);
    this.audio.infoTitle = this.item.title;
    // A null info still yields a complete field set, with artist, album and genre blank.
    if (info != null)
    {
      this.audio.infoArtist = info.artist;
      this.audio.infoAlbum = info.album;
      this.audio.infoGenre = info.genre;
    }
    else
    {
      this.audio.infoArtist = "";
      this.audio.infoAlbum = "";
      this.audio.infoGenre = "";
    }
    this.audio.infoComment = "";
    this.audio.infoDescription = this.item.description;
    Audio163039.updateTrackInfo(this.audio);
    this.audio.trackInfoShown = true;
    Audio163039.refreshTrackViews(this.audio);
    this.audio.showDialog(2);
  }
}
