package com.ol.alquran.terbaru;

final class Audio163076$18
  implements Runnable
{
  final Audio163076 activity;
  final AudioItem item;

  Audio163076$18(Audio163076 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Audio163076.access$5100(this.activity);
    Audio163076.access$5300(this.activity);
    this.activity.dialogTitle = this.item.title;
    this.activity.dialogArtist = "";
    this.activity.dialogAlbum = "";
    this.activity.dialogGenre = "";
    this.activity.dialogComment = "";
    this.activity.dialogPath = this.item.path;
    Audio163076.access$4900(this.activity);
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
  }
}
