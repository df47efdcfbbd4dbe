/*
 * Callback for a result without track info: it resets the views, then shows dialog 2 with the
 * item's title and path and the other fields blank.
 */
package com.ol.alquran.terbaru;

final class Audio133008NoTrackInfoRunnable
  implements Runnable
{
  final Audio133008 audio;
  final AudioItem item;

  Audio133008NoTrackInfoRunnable(Audio133008 audio133008, AudioItem audioItem)
  {
    this.audio = audio133008;
    this.item = audioItem;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio133008.clearTrackInfo(this.audio);
    // The views refresh before the fields are reassigned, the reverse of the order in the info
    // listener.
    Audio133008.refreshTrackViews(this.audio);
    this.audio.infoTitle = this.item.title;
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoYear = "";
    this.audio.infoComment = "";
    this.audio.infoPath = this.item.path;
    Audio133008.updateTrackInfo(this.audio);
    this.audio.infoReady = true;
    this.audio.showDialog(2);
  }
}
