package com.ol.alquran.terbaru;

final class Audio163045NoTrackInfoRunnable implements java.lang.Runnable {
  final Audio163045 owner;
  final AudioItem item;

  Audio163045NoTrackInfoRunnable(Audio163045 owner, AudioItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void run() {
    this.owner.removeDialog(3);
    Audio163045.clearTrackInfo(this.owner);
    Audio163045.refreshTrackViews(this.owner);

    // Unlike the track-info listener, refreshTrackViews runs here before the fields are filled, and
    // artist, album, genre and comment are always blank.
    this.owner.trackTitle = this.item.title;
    this.owner.artist = "";
    this.owner.album = "";
    this.owner.genre = "";
    this.owner.trackComment = "";
    this.owner.trackUrl = this.item.path;

    Audio163045.updateTrackInfo(this.owner);

    this.owner.trackInfoLoaded = true;
    this.owner.showDialog(2);
  }
}
