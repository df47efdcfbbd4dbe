/*
 * Callback that fills the activity's dialog fields from looked-up track info, then shows dialog 2.
 * Title and path come from the item, artist, album and genre come from the info or are empty
 * strings when it is null, and the comment is always empty. The flag is then set and the views are
 * refreshed.
 */
package com.ol.alquran.terbaru;

final class Audio163076TrackInfoListener
  implements TrackInfoListener
{
  final Audio163076 activity;
  final AudioItem item;

  Audio163076TrackInfoListener(Audio163076 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.activity.removeDialog(3);
    Audio163076.clearTrackInfo(this.activity);
    this.activity.dialogTitle = this.item.title;
    if (info != null)
    {
      this.activity.dialogArtist = info.artist;
      this.activity.dialogAlbum = info.album;
      this.activity.dialogGenre = info.genre;
    }
    else
    {
      this.activity.dialogArtist = "";
      this.activity.dialogAlbum = "";
      this.activity.dialogGenre = "";
    }
    this.activity.dialogComment = "";
    this.activity.dialogPath = this.item.path;
    // Every dialog field is assigned before this update. The showing flag is set before the views
    // refresh and before dialog 2 opens.
    Audio163076.updateTrackInfo(this.activity);
    this.activity.showingTrackInfo = true;
    Audio163076.refreshTrackViews(this.activity);
    this.activity.showDialog(2);
  }
}
