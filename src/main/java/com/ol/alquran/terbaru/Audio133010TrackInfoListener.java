/*
 * Fills Audio133010's info fields for one AudioItem when track info arrives, then shows dialog 2.
 * infoName and infoUrl come from the item, while infoTitle, infoArtist and infoAlbum come from the
 * TrackInfo, or are blank when it is null.
 */
package com.ol.alquran.terbaru;

final class Audio133010TrackInfoListener
  implements TrackInfoListener
{
  final Audio133010 activity;
  final AudioItem item;

  Audio133010TrackInfoListener(Audio133010 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.activity.removeDialog(3);
    Audio133010.clearTrackInfo(this.activity);
    this.activity.infoName = this.item.title;
    if (trackInfo != null)
    {
      this.activity.infoTitle = trackInfo.title;
      this.activity.infoArtist = trackInfo.artist;
      this.activity.infoAlbum = trackInfo.album;
    }
    else
    {
      this.activity.infoTitle = "";
      this.activity.infoArtist = "";
      this.activity.infoAlbum = "";
    }
    // The comment is blanked in both cases, and refreshTrackViews runs only after
    // infoDialogRequested is set.
    this.activity.infoComment = "";
    this.activity.infoUrl = this.item.path;
    Audio133010.updateTrackInfo(this.activity);
    this.activity.infoDialogRequested = true;
    Audio133010.refreshTrackViews(this.activity);
    this.activity.showDialog(2);
  }
}
