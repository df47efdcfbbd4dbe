/*
 * Opens the Audio162557 track details for an AudioItem without any looked-up info. It closes
 * dialog 3, clears the fields, and sets the title and description from the item while leaving
 * artist, album, year and comment empty. It then sets infoReady and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162557NoTrackInfoRunnable
  implements Runnable
{
  final Audio162557 audio;
  final AudioItem item;

  Audio162557NoTrackInfoRunnable(Audio162557 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio162557.clearTrackInfo(this.audio);
    Audio162557.refreshTrackViews(this.audio);
    this.audio.infoTitle = this.item.title;
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoYear = "";
    this.audio.infoComment = "";
    this.audio.infoDescription = this.item.description;
    Audio162557.updateTrackInfo(this.audio);
    this.audio.infoReady = true;
    this.audio.showDialog(2);
  }
}
