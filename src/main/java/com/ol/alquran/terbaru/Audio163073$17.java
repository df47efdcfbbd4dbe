package com.ol.alquran.terbaru;

final class Audio163073$17 implements TrackInfoListener
{
  final Audio163073 this$0;
  final AudioItem val$item;

  Audio163073$17(final Audio163073 this$0, final AudioItem val$item)
  {
    this.this$0 = this$0;
    this.val$item = val$item;

  }

  @Override
  public final void onTrackInfo(final TrackInfo trackInfo)
  {
    // Dialog 3 is removed before dialog 2 is shown.
    this.this$0.removeDialog(3);
    Audio163073.access$5100(this.this$0);
    this.this$0.trackTitle = this.val$item.title;
    // A null trackInfo still shows the dialog, with artist, album and year set to empty strings.
    if (trackInfo != null) {
      this.this$0.trackArtist = trackInfo.artist;
      this.this$0.trackAlbum = trackInfo.album;
      this.this$0.trackYear = trackInfo.year;
    }
    else {
      this.this$0.trackArtist = "";
      this.this$0.trackAlbum = "";
      this.this$0.trackYear = "";
    }
    // The comment is always cleared and the path always comes from the item, whatever trackInfo
    // holds.
    this.this$0.trackComment = "";
    this.this$0.trackPath = this.val$item.path;
    Audio163073.access$4900(this.this$0);
    this.this$0.showTrackInfo = true;
    Audio163073.access$5300(this.this$0);
    this.this$0.showDialog(2);
  }
}
