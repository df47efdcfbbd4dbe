/*
 * Runnable that fills Audio162573's track info from the AudioItem alone, leaves artist, album,
 * comment and details empty, and then shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162573FallbackTask implements Runnable {
  final AudioItem item;
  final Audio162573 outer;
  
  Audio162573FallbackTask(Audio162573 audio162573, AudioItem item)
  {
    outer = audio162573;
    this.item = item;
  }
  
  @Override
  public final void run()
  {
    outer.removeDialog(3);
    outer.stopInfoLoading();
    outer.refreshControls();
    outer.infoTitle = item.title;
    outer.infoArtist = "";
    outer.infoAlbum = "";
    outer.infoComment = "";
    outer.infoDetails = "";
    outer.infoLocation = item.path;
    outer.updateInfoDialog();
    // Set after updateInfoDialog and just before dialog 2 is shown.
    outer.infoReady = true;
    outer.showDialog(2);
  }
}
