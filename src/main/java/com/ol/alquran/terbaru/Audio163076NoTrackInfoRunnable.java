/*
 * Fills the dialog fields with only the item's title and path, blanks the rest, and then shows
 * dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163076NoTrackInfoRunnable
  implements Runnable
{
  final Audio163076 activity;
  final AudioItem item;

  Audio163076NoTrackInfoRunnable(Audio163076 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Audio163076.clearTrackInfo(this.activity);
    // Views are refreshed here before the fields are set, which is the reverse of the order the
    // info listener uses.
    Audio163076.refreshTrackViews(this.activity);
    this.activity.dialogTitle = this.item.title;
    // Blank strings, not null, replace any text left over from an earlier item.
    this.activity.dialogArtist = "";
    this.activity.dialogAlbum = "";
    this.activity.dialogGenre = "";
    this.activity.dialogComment = "";
    this.activity.dialogPath = this.item.path;
    Audio163076.updateTrackInfo(this.activity);
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
  }
}
