/*
 * Handles an item that has no track info. After removing dialog 3 it clears and refreshes the
 * Audio163040 track state. It sets infoTitle and infoDescription from the item and blanks artist,
 * album, genre and comment. It then calls updateTrackInfo, sets trackInfoShown and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163040NoTrackInfoRunnable
  implements Runnable
{
  final Audio163040 audio;
  final AudioItem item;

  Audio163040NoTrackInfoRunnable(Audio163040 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio163040.clearTrackInfo(this.audio);
    Audio163040.refreshTrackViews(this.audio);
    this.audio.infoTitle = this.item.title;
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoGenre = "";
    this.audio.infoComment = "";
    this.audio.infoDescription = this.item.description;
    Audio163040.updateTrackInfo(this.audio);
    this.audio.trackInfoShown = true;
    this.audio.showDialog(2);
  }
}
