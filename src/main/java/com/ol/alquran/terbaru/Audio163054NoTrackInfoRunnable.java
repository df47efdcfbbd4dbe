/*
 * Shows dialog 2 for an Audio163054 item with no metadata. After dialog 3 is removed and the state
 * is cleared and refreshed, only infoTitle and infoDescription come from the item, and artist,
 * album, genre and comment become empty strings.
 */
package com.ol.alquran.terbaru;

final class Audio163054NoTrackInfoRunnable
  implements Runnable
{
  final Audio163054 audio;
  final AudioItem item;

  Audio163054NoTrackInfoRunnable(Audio163054 activity, AudioItem item)
  {
    audio = activity;
    this.item = item;
  }
  
  @Override
  public final void run()
  {
    audio.removeDialog(3);
    Audio163054.clearTrackInfo(audio);
    Audio163054.refreshTrackViews(audio);
    audio.infoTitle = item.title;
    audio.infoArtist = "";
    audio.infoAlbum = "";
    audio.infoGenre = "";
    audio.infoComment = "";
    audio.infoDescription = item.description;
    Audio163054.updateTrackInfo(audio);
    audio.showTrackInfo = true;
    audio.showDialog(2);
  }
}
