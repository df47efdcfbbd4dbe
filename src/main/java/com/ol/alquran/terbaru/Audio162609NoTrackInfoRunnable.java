/*
 * Opens dialog 2 for an item with no track info through the activity's instance methods, filling
 * only title and path from the item.
 */
package com.ol.alquran.terbaru;

final class Audio162609NoTrackInfoRunnable implements Runnable
{
  final Audio162609          owner;
  final AudioItem      audioItem;

  Audio162609NoTrackInfoRunnable(Audio162609 audio, AudioItem item)
  {
    owner = audio;
    audioItem = item;
  }

  @Override
  public final void run()
  {
    owner.removeDialog(3);
    owner.cancelTrackInfoRequest();
    owner.refreshViews();
    owner.infoTitle = audioItem.title;
    owner.infoArtist = "";
    owner.infoAlbum = "";
    owner.infoGenre = "";
    owner.infoComment = "";
    owner.infoPath = audioItem.path;
    // applyTrackInfo runs after the fields are filled and before trackInfoReady is set, while
    // refreshViews ran earlier with the old values.
    owner.applyTrackInfo();
    owner.trackInfoReady = true;
    owner.showDialog(2);
  }
}
