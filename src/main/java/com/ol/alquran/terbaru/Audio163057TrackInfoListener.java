/*
 * Applies a TrackInfo result for one AudioItem to Audio163057 and opens dialog 2. The item
 * supplies trackTitle and trackPath, the result supplies artist, album and year, and trackComment
 * is emptied in both branches.
 */
package com.ol.alquran.terbaru;

final class Audio163057TrackInfoListener
  implements TrackInfoListener
{
  final Audio163057 activity;
  final AudioItem item;

  Audio163057TrackInfoListener(Audio163057 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.activity.removeDialog(3);
    Audio163057.clearTrackInfo(this.activity);
    this.activity.trackTitle = this.item.title;
    // A null result leaves those three as empty strings, as in the no-info runnable.
    if (trackInfo != null)
    {
      this.activity.trackArtist = trackInfo.artist;
      this.activity.trackAlbum = trackInfo.album;
      this.activity.trackYear = trackInfo.year;
    }
    else
    {
      this.activity.trackArtist = "";
      this.activity.trackAlbum = "";
      this.activity.trackYear = "";
    }
    this.activity.trackComment = "";
    this.activity.trackPath = this.item.path;
    Audio163057.updateTrackInfo(this.activity);
    this.activity.trackInfoReady = true;
    // The refresh comes after updateTrackInfo and trackInfoReady, whereas the no-info runnable
    // refreshes first.
    Audio163057.refreshTrackViews(this.activity);
    this.activity.showDialog(2);
  }
}
