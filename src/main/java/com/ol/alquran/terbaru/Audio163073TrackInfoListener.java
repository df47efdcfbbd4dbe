/*
 * Moves a track info result for one AudioItem into Audio163073: it closes dialog 3, calls
 * clearTrackInfo and fills trackTitle and trackPath from the item and artist, album and year from
 * the result. It then blanks trackComment, runs updateTrackInfo, sets showTrackInfo, calls
 * refreshTrackViews and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163073TrackInfoListener implements TrackInfoListener
{
  final Audio163073 audio;
  final AudioItem item;

  Audio163073TrackInfoListener(final Audio163073 audio, final AudioItem item)
  {
    this.audio = audio;
    this.item = item;

  }

  @Override
  public final void onTrackInfo(final TrackInfo trackInfo)
  {
    this.audio.removeDialog(3);
    Audio163073.clearTrackInfo(this.audio);
    this.audio.trackTitle = this.item.title;
    // A null result gives empty strings for the three fields.
    if (trackInfo != null) {
      this.audio.trackArtist = trackInfo.artist;
      this.audio.trackAlbum = trackInfo.album;
      this.audio.trackYear = trackInfo.year;
    }
    else {
      this.audio.trackArtist = "";
      this.audio.trackAlbum = "";
      this.audio.trackYear = "";
    }
    this.audio.trackComment = "";
    this.audio.trackPath = this.item.path;
    Audio163073.updateTrackInfo(this.audio);
    this.audio.showTrackInfo = true;
    Audio163073.refreshTrackViews(this.audio);
    this.audio.showDialog(2);
  }
}
