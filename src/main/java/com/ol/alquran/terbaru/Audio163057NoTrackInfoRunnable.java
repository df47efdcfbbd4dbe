/*
 * Sets up Audio163057 for an item without metadata. It removes dialog 3, clears and refreshes the
 * track state, and takes trackTitle and trackPath from the item. It then empties artist, album,
 * year and comment, updates, sets trackInfoReady and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163057NoTrackInfoRunnable
  implements Runnable
{
  final Audio163057 activity;
  final AudioItem item;

  Audio163057NoTrackInfoRunnable(Audio163057 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Audio163057.clearTrackInfo(this.activity);
    Audio163057.refreshTrackViews(this.activity);
    this.activity.trackTitle = this.item.title;
    this.activity.trackArtist = "";
    this.activity.trackAlbum = "";
    this.activity.trackYear = "";
    this.activity.trackComment = "";
    this.activity.trackPath = this.item.path;
    Audio163057.updateTrackInfo(this.activity);
    this.activity.trackInfoReady = true;
    this.activity.showDialog(2);
  }
}
