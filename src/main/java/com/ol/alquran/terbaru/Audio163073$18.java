package com.ol.alquran.terbaru;

final class Audio163073$18 implements Runnable
{
  final Audio163073 this$0;
  final AudioItem val$item;

  Audio163073$18(final Audio163073 this$0, final AudioItem val$item)
  {
    this.this$0 = this$0;
    this.val$item = val$item;

  }

  @Override
  public final void run()
  {
    // Shows the same dialog as Audio163073$17 but without metadata: only title and path come from
    // the item, and the other fields are empty.
    this.this$0.removeDialog(3);
    Audio163073.access$5100(this.this$0);
    Audio163073.access$5300(this.this$0);
    this.this$0.trackTitle = this.val$item.title;
    this.this$0.trackArtist = "";
    this.this$0.trackAlbum = "";
    this.this$0.trackYear = "";
    this.this$0.trackComment = "";
    this.this$0.trackPath = this.val$item.path;
    Audio163073.access$4900(this.this$0);
    this.this$0.showTrackInfo = true;
    // All track fields and showTrackInfo are set before dialog 2 is shown.
    this.this$0.showDialog(2);
  }
}
