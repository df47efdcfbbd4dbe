/*
 * Sets Audio133010's info for one AudioItem without any TrackInfo. The views are cleared and
 * refreshed first; then infoName and infoUrl are taken from the item, and title, artist, album and
 * comment are blanked, as in the null case of Audio133010TrackInfoListener.
 */
package com.ol.alquran.terbaru;

final class Audio133010NoTrackInfoRunnable
  implements Runnable
{
  final Audio133010 activity;
  final AudioItem item;

  Audio133010NoTrackInfoRunnable(Audio133010 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Audio133010.clearTrackInfo(this.activity);
    Audio133010.refreshTrackViews(this.activity);
    this.activity.infoName = this.item.title;
    this.activity.infoTitle = "";
    this.activity.infoArtist = "";
    this.activity.infoAlbum = "";
    this.activity.infoComment = "";
    this.activity.infoUrl = this.item.path;
    Audio133010.updateTrackInfo(this.activity);
    this.activity.infoDialogRequested = true;
    this.activity.showDialog(2);
  }
}
