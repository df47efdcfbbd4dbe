package com.ol.alquran.terbaru;

final class Audio163073NoTrackInfoRunnable implements Runnable
{
  final Audio163073 audio;
  final AudioItem item;

  Audio163073NoTrackInfoRunnable(final Audio163073 audio, final AudioItem item)
  {
    this.audio = audio;
    this.item = item;

  }

  @Override
  public final void run()
  {
    // Shows the same dialog as Audio163073TrackInfoListener but without metadata: only title and path come from
    // the item, and the other fields are empty.
    this.audio.removeDialog(3);
    Audio163073.clearTrackInfo(this.audio);
    Audio163073.refreshTrackViews(this.audio);
    this.audio.trackTitle = this.item.title;
    this.audio.trackArtist = "";
    this.audio.trackAlbum = "";
    this.audio.trackYear = "";
    this.audio.trackComment = "";
    this.audio.trackPath = this.item.path;
    Audio163073.updateTrackInfo(this.audio);
    this.audio.showTrackInfo = true;
    // All track fields and showTrackInfo are set before dialog 2 is shown.
    this.audio.showDialog(2);
  }
}
