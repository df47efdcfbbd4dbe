/*
 * Applies a finished track-info lookup to Audio163046 for one AudioItem. trackTitle and trackUrl
 * come from the item, and artist, album and genre from the TrackInfo, while trackComment is always
 * blank. The code then calls updateTrackInfo, sets trackInfoLoaded, refreshes the views and shows
 * dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163046TrackInfoListener implements TrackInfoListener {
  final Audio163046 owner;
  final AudioItem item;

  Audio163046TrackInfoListener(Audio163046 owner, AudioItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    this.owner.removeDialog(3);
    Audio163046.clearTrackInfo(this.owner);

    this.owner.trackTitle = this.item.title;
    // When TrackInfo is null the three fields become blank, and the dialog is still shown.
    if (trackInfo != null) {
      this.owner.artist = trackInfo.artist;
      this.owner.album = trackInfo.album;
      this.owner.genre = trackInfo.genre;
    } else {
      this.owner.artist = "";
      this.owner.album = "";
      this.owner.genre = "";
    }

    this.owner.trackComment = "";
    this.owner.trackUrl = this.item.path;

    Audio163046.updateTrackInfo(this.owner);

    this.owner.trackInfoLoaded = true;

    // The views are refreshed only after the fields are filled and trackInfoLoaded is set.
    Audio163046.refreshTrackViews(this.owner);

    this.owner.showDialog(2);
  }
}
